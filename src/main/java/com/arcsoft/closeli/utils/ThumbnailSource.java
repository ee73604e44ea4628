/*
 * Contract through which the loader gets the item at a list position and releases it.
 */
package com.arcsoft.closeli.utils;

public interface ThumbnailSource
{

    public abstract ThumbnailItem getItem(int i);

    public abstract void releaseItem(int i);
}
