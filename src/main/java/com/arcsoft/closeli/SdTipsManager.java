/*
 * Counts how often the sd tip becomes visible and clears the show count stored in PreferenceStore
 * under ShowSdTipsTimes. The clear runs through the handler 10 seconds after a show, or at once on
 * the fifth counted show.
 */
package com.arcsoft.closeli;

import android.content.Context;
import android.os.Handler;

import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.utils.PreferenceStore;

public class SdTipsManager {

    private static final String TAG = SdTipsHideTask.class.getSimpleName();

    private CameraDevice data;
    private Handler handler;
    private Context context;
    /**
     * Zero until markLastShowTime runs, so shows before any mark fall outside the 10-minute window
     * and are not counted.
     */
    private long lastShowTime;
    private int tipCount = 0;
    private SdTipsHideTask hideRunnable = new SdTipsHideTask(this);

    public SdTipsManager(final Context context, final CameraDevice camera,
            final Handler handler) {
        this.context = context;
        this.handler = handler;
        data = camera;
    }

    /**
     * 跟踪提示可见性的改变。提示框显示时，10秒后将记录次数清零；
     * 距上次标记时间不超过10分钟的显示会累计次数，满5次时立即清零。
     * 
     * @param isVisible 提示框是否可见
     */
    public void trackTipVisibility(boolean isVisible) {
        if (isVisible) {
            handler.postDelayed(hideRunnable,
                    10000L);
            if (System.currentTimeMillis() - lastShowTime <= 60 * 10 * 1000) {
                ++tipCount;
                if (tipCount >= 5) {
                    clearShowTimes();
                    // Removes every queued clear, including ones posted by earlier shows, since
                    // the count was just cleared.
                    handler.removeCallbacks(hideRunnable);
                }
            }
        } else {
            handler.removeCallbacks(hideRunnable);
        }
    }

    final void clearShowTimes() {
        // Resets only the stored value; tipCount keeps its value, so every later counted show also
        // clears at once.
        PreferenceStore.getInstance(context.getApplicationContext(),
                "ShowSdTipsTimes").putInt("ShowSdTipsTimes", 0);
    }

    public void markLastShowTime() {
        lastShowTime = System.currentTimeMillis();
    }
}
