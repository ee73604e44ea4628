package com.arcsoft.closeli.ui;

/** Told by the selection bar what the user did with the selected clips. */
public interface SelectionStateListener {
    void onSelectionChanged();

    void onSelectAll();

    void onItemsDeleted();

    /** Shows or hides the loading indicator with the given message. */
    void onLoading(boolean show, int msgId);
}
