/*
 * Declares an empty public class with no fields or behaviour.
 */
package com.v2.clsdk.p2p;

public class P2pPlaceholder {
}
