/*
 * Feeds an Android list with one row per camera from CameraManager, loading each camera's stored
 * thumbnail file while the adapter is built. Each row shows the camera name and either a status
 * icon or the thumbnail, chosen by the device's state. The thumbnail area is sized to two fifths
 * of the row width minus a margin. The row width is unknown until a row is laid out, so a
 * ThumbnailLayoutListener measures it and stores it in thumbnailWidth, and later rows use that
 * value directly.
 */
package com.arcsoft.closeli.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.common.BitmapUtils;
import com.loosafe17see.ali.R;

import java.util.ArrayList;

class CameraListAdapter extends BaseAdapter {
    final FaceManagerFragment fragment;
    private ArrayList<CameraItem> cameraItems;
    /**
     * Row width in pixels, and -1 until a ThumbnailLayoutListener records a measured width; any
     * value above zero lets getView size thumbnails itself.
     */
    int thumbnailWidth;

    @Override
    public Object getItem(int position) {
        return getCameraItem(position);
    }

    public CameraListAdapter(FaceManagerFragment fragment) {
        super();
        this.cameraItems = new ArrayList<>();
        this.thumbnailWidth = -1;
        this.fragment = fragment;

        // A null or empty camera list leaves cameraItems empty, so getCount returns zero and no
        // rows appear.
        ArrayList<CameraDevice> datas = CameraManager.getInstance().getCameraList();
        if (datas == null || datas.size() <= 0) {
            return;
        }
        Context context = this.fragment.appContext;
        for (CameraDevice data : datas) {
            // The loaded preview is set on each CameraDevice, which is where
            // CameraItem.getThumbnail and setThumbnail later read it.
            data.setPreviewBitmap(BitmapUtils.loadBitmap(context, DeviceUtils.getThumbnailPath(context, data.getSrcId())));
            cameraItems.add(new CameraItem(this.fragment, data));
        }
    }

    @Override
    public int getCount() {
        return cameraItems.size();
    }

    public CameraItem getCameraItem(int position) {
        return cameraItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CameraItem item = getCameraItem(position);
        View view = null;
        if (item != null) {
            view = LayoutInflater.from(this.fragment.appContext).inflate(R.layout.widget_config_camera_item, null);
            TextView textView = (TextView) view.findViewById(R.id.widget_camera_item_tv_camera_name);
            textView.setText(item.getName());
            View thumbnail_area;
            if (thumbnailWidth > 0) {
                thumbnail_area = view.findViewById(R.id.widget_camera_item_rl_thumbnail_area);
                int marginLeft = this.fragment.getResources().getDimensionPixelSize(R.dimen.camera_item_small_margin_left);
                // With a 1000 px row and a 40 px margin the area is (1000 - 40) * 2 / 5 = 384 px
                // wide; integer division drops any fraction.
                int thumbnail_area_width = ((thumbnailWidth - marginLeft) * 2) / 5;
                if (thumbnail_area_width > 0) {
                    Logger.log("ThumbnailTest", "thumbnail_area_width: " + thumbnail_area_width);
                    ViewGroup.LayoutParams layoutParams = thumbnail_area.getLayoutParams();
                    layoutParams.width = thumbnail_area_width;
                    Bitmap bitmap = item.getThumbnail();
                    if (bitmap != null) {
                        // The height keeps the bitmap's aspect ratio: a 640x360 preview in a 384
                        // px area gives 360 * 384 / 640 = 216. Without a bitmap a 16:9 box is
                        // used: 384 * 9 / 16 = 216.
                        layoutParams.height = (bitmap.getHeight() * thumbnail_area_width) / bitmap.getWidth();
                    } else {
                        layoutParams.height = (thumbnail_area_width * 9) / 16;
                    }
                    thumbnail_area.setLayoutParams(layoutParams);
                }
            } else {
                // The width is not measured yet, so sizing waits until this row is laid out; the
                // listener also stores the width for the rows that follow.
                view.getViewTreeObserver().addOnGlobalLayoutListener(new ThumbnailLayoutListener(this, view, item));
            }
            ImageView imageView;
            // The checks run in priority order. A busy or updating camera shows the updating icon
            // even when offline, and offline wins over standby. Only an online, ready camera gets
            // its thumbnail ImageView filled.
            if (item.getCamera().isDeviceBusy() || item.getCamera().isDownloadingUpdate() || item.getCamera().isInstallingUpdate()) {
                imageView = (ImageView) view.findViewById(R.id.widget_camera_item_iv_icon);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.ico_list_updating);
            } else if (!item.getCamera().isOnline()) {
                imageView = (ImageView) view.findViewById(R.id.widget_camera_item_iv_icon);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.ico_list_disconnected);
            } else if (!item.getCamera().isDeviceReady()) {
                imageView = (ImageView) view.findViewById(R.id.widget_camera_item_iv_icon);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.ico_list_standby);
            } else {
                imageView = (ImageView) view.findViewById(R.id.widget_camera_item_iv_thumbail);
                item.setThumbnail(imageView);
            }
        }
        return view;
    }
}
