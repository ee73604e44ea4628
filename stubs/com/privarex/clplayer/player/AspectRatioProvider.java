/*
 * Stand-in for the maker's player library type com.privarex.clplayer.player.AspectRatioProvider
 * (part of a native video player that cannot be had). Gives the displayed video's aspect ratio.
 */
package com.privarex.clplayer.player;

public interface AspectRatioProvider {
    /** Writes the aspect ratio as {width, height} into size; leaves it as it is while unknown. */
    void getAspectRatio(int[] size);
}
