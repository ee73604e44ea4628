/*
 * Receives parsed banners, or null on failure, with the requested key.
 */
package com.arcsoft.closeli.timeline;

import java.util.List;

public interface BannerDataCallback {
    void onBannersLoaded(List<BannerItem> list, String dataKey);
}
