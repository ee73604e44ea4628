package com.v2.clsdk.p2p;

/**
 * 空的占位类
 */
class EmptyPlaceholder {
}
