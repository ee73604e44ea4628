/*
 * Callback told when a BaseFragment is attached to or detached from a listener.
 */
package com.arcsoft.closeli.fragment;

public interface FragmentListener {
    void onAttached(BaseFragment baseFragment);

    void onDetached(BaseFragment baseFragment);
}
