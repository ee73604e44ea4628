package com.arcsoft.closeli.face;

/** Told, on the worker thread, how improving a person's faces went. */
interface ImproveCallback {
    /**
     * @param improved    the chosen faces were confirmed for the person
     * @param needRefresh the faces left out were removed, so the list must be read again
     */
    void onResult(boolean improved, boolean needRefresh);
}
