/*
 * Supplies the fragments of the add-camera pager. A position is mapped to a tag through the
 * activity's pageTags list, so the activity decides the order and number of pages. Each known tag
 * is turned into a fragment lazily, given the activity's pageNavigator as its controller, and
 * cached by tag.
 */
package com.arcsoft.closeli.discovery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.concurrent.ConcurrentHashMap;

class AddCameraPagerAdapter extends FragmentPagerAdapter {

    final AddCameraActivity activity;

    /**
     * Keeps one fragment per tag, so repeated getItem calls for the same tag return the same
     * instance.
     */
    private ConcurrentHashMap<String, AddCameraBaseFragment> fragmentCache =
            new ConcurrentHashMap<String, AddCameraBaseFragment>();

    public AddCameraPagerAdapter(AddCameraActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int pos) {
        String fragmentTag = activity.pageTags.get(pos);
        AddCameraBaseFragment fragment = fragmentCache.get(fragmentTag);
        if (fragment == null) {
            // Tags are compared ignoring case, but the cache uses the tag exactly as it is stored
            // in pageTags.
            if ("prepare".equalsIgnoreCase(fragmentTag)) {
                fragment = new PrepareFragment();
            } else if ("input_wifi".equalsIgnoreCase(fragmentTag)) {
                fragment = new InputWifiFragment();
            } else if ("qrcode".equalsIgnoreCase(fragmentTag)) {
                fragment = new QrCodeFragment();
            } else if ("waiting".equalsIgnoreCase(fragmentTag)) {
                fragment = new AddCameraWaitingFragment();
            } else if ("result".equalsIgnoreCase(fragmentTag)) {
                fragment = new ResultFragment();
            } else if ("wire".equalsIgnoreCase(fragmentTag)) {
            	fragment = new AddCameraSmartConfigFragment();
            }

            // An unknown tag leaves fragment null, so nothing is cached and getItem returns null.
            if (fragment != null) {
                // The controller is set before the fragment is returned to the pager, so the
                // page's initViews finds it non-null.
                fragment.setController(activity.pageNavigator);
                fragmentCache.put(fragmentTag, fragment);
            }
        }
        return fragment;
    }


    @Override
    public int getCount() {
        return activity.pageTags.size();
    }
}
