package com.arcsoft.closeli.setting;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.utils.BaseAsyncTask;

/**
 * Downloads the full photo in the background and shows it in place of the placeholder.
 */
class CameraSettingClipImagesSeeImageActivity$9 extends BaseAsyncTask
{

    /**
     * Runs on a worker thread. A missing URL, a non-200 reply, undecodable data or any exception
     * leaves bitmap null. Errors are only logged.
     */
    protected Void downloadInBackground(Void params[])
    {
        if (activity.photoUrl != null)
        {
            try
            {
                byte data[] = activity.downloadBytes(activity.photoUrl);
                if (data != null)
                {
                    activity.bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
            }
            catch (Exception e)
            {
                Logger.log("CameraSettingClipImagesSeeImageActivity", (new StringBuilder()).append("download image error ").append(e.toString()).toString());
            }
        }
        return null;
    }

    /**
     * Runs on the main thread. Only a loaded bitmap hides the progress bar, where 8 is View.GONE.
     * On failure the placeholder and the bar stay.
     */
    protected void updateImageView(Void result)
    {
        if (activity.bitmap != null)
        {
            activity.imageView.setImageBitmap(activity.bitmap);
            activity.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            activity.loadingBar.setVisibility(8);
        }
    }

    /**
     * The untyped task methods forward to the typed ones above.
     */
    @Override
    protected Object doInBackground(Object aobj[])
    {
        return downloadInBackground((Void[])aobj);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        updateImageView((Void) result);
    }

    CameraSettingClipImagesSeeImageActivity$9(CameraSettingClipImagesSeeImageActivity cameraSettingClipImagesSeeImageActivity)
    {
        activity = cameraSettingClipImagesSeeImageActivity;
    }

    final CameraSettingClipImagesSeeImageActivity activity;
}
