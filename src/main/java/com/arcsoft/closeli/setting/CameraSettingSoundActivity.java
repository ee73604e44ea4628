/*
 * Carries a camera's sound state between screens as a Parcelable: an int mute value,
 * background-audio support and streaming, and two changed flags. The mute and streaming setters
 * compare the new value with the current one and set a changed flag that no method clears. A
 * caller can read these flags after editing to see whether anything differs. writeToParcel and
 * CREATOR must agree on the layout: one int, then a four-element boolean array.
 */
package com.arcsoft.closeli.setting;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The camera-sound settings passed between the setting screens (extra
 * "com.loosafe17see.ali.CameraSoundInfo"). The sound screen itself is not part of the app; only
 * its CameraSoundInfo is used.
 */
class CameraSettingSoundActivity {
    private CameraSettingSoundActivity() {
    }

    /** Mute and background-audio state, and whether a screen changed them. */
    static class CameraSoundInfo implements Parcelable {
        /**
         * Only the value 1 means muted; any other int, 0 included, reads as sound on.
         */
        private int volumeMute;
        private boolean volumeMuteChanged;
        private boolean supportBackgroundAudio;
        private boolean backgroundAudioStreaming;
        private boolean backgroundAudioChanged;

        CameraSoundInfo() {
        }

        void setVolumeMute(int volumeMute) {
            // The |= keeps the flag set once any call changed the value, even if a later call
            // restores it; 0→1→0 still reports a change. Because the field starts at 0, a first
            // call with 0 sets no flag.
            volumeMuteChanged |= this.volumeMute != volumeMute;
            this.volumeMute = volumeMute;
        }

        boolean isVolumeMute() {
            return volumeMute == 1;
        }

        boolean isVolumeMuteChanged() {
            return volumeMuteChanged;
        }

        /** The camera's sound is on (not muted). */
        boolean isSoundEnabled() {
            return !isVolumeMute();
        }

        /**
         * Unlike mute and streaming, this value has no changed flag.
         */
        void setSupportBackgroundAudio(boolean support) {
            supportBackgroundAudio = support;
        }

        boolean isSupportBackgroundAudio() {
            return supportBackgroundAudio;
        }

        void setBackgroundAudioStreaming(boolean streaming) {
            // The same sticky rule as setVolumeMute: once set, the flag stays true.
            backgroundAudioChanged |= backgroundAudioStreaming != streaming;
            backgroundAudioStreaming = streaming;
        }

        boolean isBackgroundAudioStreaming() {
            return backgroundAudioStreaming;
        }

        boolean isBackgroundAudioChanged() {
            return backgroundAudioChanged;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(volumeMute);
            // The order of this array must match the indexes 0 to 3 read in createFromParcel.
            dest.writeBooleanArray(new boolean[]{volumeMuteChanged, supportBackgroundAudio,
                    backgroundAudioStreaming, backgroundAudioChanged});
        }

        public static final Creator<CameraSoundInfo> CREATOR = new Creator<CameraSoundInfo>() {
            @Override
            public CameraSoundInfo createFromParcel(Parcel in) {
                CameraSoundInfo info = new CameraSoundInfo();
                // Fields are assigned directly so that restoring them does not go through the
                // setters' change tracking.
                info.volumeMute = in.readInt();
                // readBooleanArray throws if the written length differs from this array's length,
                // so the size must stay 4.
                boolean[] flags = new boolean[4];
                in.readBooleanArray(flags);
                info.volumeMuteChanged = flags[0];
                info.supportBackgroundAudio = flags[1];
                info.backgroundAudioStreaming = flags[2];
                info.backgroundAudioChanged = flags[3];
                return info;
            }

            @Override
            public CameraSoundInfo[] newArray(int size) {
                return new CameraSoundInfo[size];
            }
        };
    }
}
