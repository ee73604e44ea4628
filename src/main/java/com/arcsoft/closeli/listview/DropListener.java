package com.arcsoft.closeli.listview;

/** Told where a dragged row was dropped; positions count data rows only. */
public interface DropListener {
    void drop(int from, int to);
}
