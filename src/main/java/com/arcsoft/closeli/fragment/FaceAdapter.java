/*
 * List adapter that shows the faces held in the owning FaceManagerFragment's persons list, with
 * name, photo and an "improve" marker. Rows without a loaded bitmap show the fragment's default
 * image and ask the fragment to download that person's photos.
 */
package com.arcsoft.closeli.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.data.FaceItem;
import com.arcsoft.closeli.widget.CircularImage;
import com.loosafe17see.ali.R;

class FaceAdapter extends BaseAdapter {
    final FaceManagerFragment fragment;

    FaceAdapter(FaceManagerFragment faceManagerFragment) {
        this.fragment = faceManagerFragment;
    }

    public Object getItem(int i) {
        return getFaceInfo(i);
    }

    public int getCount() {
        // The fragment's persons list is read live, so changes show on the next notify.
        return this.fragment.persons.size();
    }

    public FaceItem getFaceInfo(int i) {
        return this.fragment.persons.get(i);
    }

    public long getItemId(int i) {
        // The position serves as the id, so ids are not stable across list changes.
        return (long) i;
    }

    public View getView(int i, View view, ViewGroup decorView) {
        FaceItem obj = getFaceInfo(i);
        // A null entry yields a null row view.
        if (obj == null) {
            return null;
        }
        // Reuses the recycled row when given; otherwise it inflates with the application context
        // and no parent.
        View inflate = view == null ? LayoutInflater.from(IPCamApplication.getAppContext()).inflate(R.layout.face_manager_face_item, null) : view;
        ((TextView) inflate.findViewById(R.id.camera_item_tv_camera_name)).setText(obj.face.getFaceName());
        if (obj.bitmap != null) {
            ((CircularImage) inflate.findViewById(R.id.camera_item_iv_thumbail)).setImageBitmap(obj.bitmap);
        } else {
            ((CircularImage) inflate.findViewById(R.id.camera_item_iv_thumbail)).setImageBitmap(this.fragment.defaultFaceBitmap);
            // Runs on every bind of a row without a bitmap, so one person can be requested more
            // than once before the photo arrives.
            this.fragment.downloadPhotos(obj.face.getPersonId());
        }

        Logger.log("CameraSettingFaceManagerFragment", "faceInfo has n : " + !obj.face.isPolicyComplete() + " name : " + obj.face.getFaceName() + " index : " + i);
        // The improve icon shows only while the face's policy is incomplete.
        inflate.findViewById(R.id.improve_icon).setVisibility(!obj.face.isPolicyComplete() ? View.VISIBLE : View.GONE);
        return inflate;
    }
}
