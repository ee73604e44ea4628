/*
 * Builds one banner view by inflating the flipper layout, starting Picasso loading the image URL
 * into it, and tagging the view with its BannerItem so a click handler can get the item back.
 */
package com.arcsoft.closeli.timeline;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.loosafe17see.ali.R;

public class BannerViewFactory {
    public static View inflateBannerView(Context context, BannerItem bannerItem) {
        // A non-null context must be an Activity. The method returns null once that Activity is
        // finishing or, from API 17, destroyed.
        if (context == null || ((Activity) context).isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) context).isDestroyed())) {
            return null;
        }
        View flipperView = LayoutInflater.from(context).inflate(R.layout.flipper_view, null);
        Picasso.with(context).load(bannerItem.imageUrl).noFade().into((ImageView) flipperView.findViewById(R.id.flipper_view_iv));
        flipperView.setTag(bannerItem);
        return flipperView;
    }
}
