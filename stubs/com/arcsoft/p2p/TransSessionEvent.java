package com.arcsoft.p2p;

/*
 * Stand-in for the maker's native P2P SDK type com.arcsoft.p2p.TransSessionEvent (the answer to a
 * file transfer event), which is not available. The app only returns null for it.
 */
public class TransSessionEvent {
}
