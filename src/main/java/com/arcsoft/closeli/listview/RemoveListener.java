package com.arcsoft.closeli.listview;

/** Told when a row was flung out of the list. */
public interface RemoveListener {
    void remove(int which);
}
