/*
 * Callback contract that receives a chosen type as an integer index.
 */
package com.arcsoft.closeli.adddevice;

public interface OnTypeSelectedListener {
    public void onTypeSelected(int typeIndex);
}
