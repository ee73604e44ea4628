/*
 * An empty interface that declares no methods for implementers.
 */
package com.arcsoft.closeli.talk;

public interface TalkMarker {
}
