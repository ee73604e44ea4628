package com.v2.clsdk.p2p;

/**
 * Task异常类
 */
class P2pTaskException extends Exception {
}
