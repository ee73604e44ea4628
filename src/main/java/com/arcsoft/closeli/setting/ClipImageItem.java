/*
 * Copies the four string fields of an ImageItem into a Parcelable so that one snapshot can travel
 * in an Intent. The Parcel constructor reads the strings in the same order writeToParcel writes
 * them. Changing one order without the other would put values into the wrong fields.
 */
package com.arcsoft.closeli.setting;

import android.os.Parcel;
import android.os.Parcelable;

/** One snapshot handed to the rename screen (extra "com.loosafe17see.ali.Item"). */
class ClipImageItem implements Parcelable {
    String id;
    String name;
    String thumbnailUrl;
    String photoUrl;

    /**
     * The values are copied at construction, so later reassignments on the ImageItem are not seen.
     */
    ClipImageItem(ImageItem item) {
        id = item.id;
        name = item.name;
        thumbnailUrl = item.thumbnailUrl;
        photoUrl = item.photoUrl;
    }

    private ClipImageItem(Parcel in) {
        id = in.readString();
        name = in.readString();
        thumbnailUrl = in.readString();
        photoUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so any of the four fields may be null and is read back as
        // null.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(thumbnailUrl);
        dest.writeString(photoUrl);
    }

    public static final Creator<ClipImageItem> CREATOR = new Creator<ClipImageItem>() {
        @Override
        public ClipImageItem createFromParcel(Parcel in) {
            return new ClipImageItem(in);
        }

        @Override
        public ClipImageItem[] newArray(int size) {
            return new ClipImageItem[size];
        }
    };
}
