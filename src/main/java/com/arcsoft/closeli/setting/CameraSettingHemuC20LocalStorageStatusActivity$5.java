package com.arcsoft.closeli.setting;

import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.widget.TextView;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.loosafe17see.ali.R;
import com.v2.clsdk.relay.TcpBufferManager;

/**
 * Queries card usage off the main thread. The relay fills activity.sdcardUsage in place and
 * returns a status code.
 */
class CameraSettingHemuC20LocalStorageStatusActivity$5 extends BaseAsyncTask
{
    final CameraSettingHemuC20LocalStorageStatusActivity activity;
    
    CameraSettingHemuC20LocalStorageStatusActivity$5(CameraSettingHemuC20LocalStorageStatusActivity activity)
    {
        this.activity = activity;
    }
    
    protected Integer queryStorage(Void[] params)
    {
        // sdcardUsage is shared with the activity, so its fields are read only after this returns,
        // in showStorageInfo.
        return Integer.valueOf(TcpBufferManager.getRelayBuffer(activity.getApplicationContext(), activity.camera).getSdCardInfo(activity.sdcardUsage));
    }
    
    @Override
    protected void onPostExecute(Object obj)
    {
        showStorageInfo((Integer)obj);
    }
    
    @Override
    protected Object doInBackground(Object params[])
    {
        return queryStorage((Void[])params);
    }
    
    @SuppressWarnings("deprecation")
    protected void showStorageInfo(Integer result)
    {
        activity.hideProgress();
        if(result.intValue() == 0)
        {
            // A code of 0 means the usage data is valid. Unlike the other screen, the format
            // button and storage rows keep their layout visibility here.
            activity.hasCardView.setVisibility(0);
            activity.noCardView.setVisibility(8);
            long freeSize = activity.sdcardUsage.freesize;
            long totalSize = activity.sdcardUsage.totalsize;
            // The used size is derived. If freesize exceeds totalsize, it becomes negative.
            long usedSize = totalSize - freeSize;
            Logger.info("CameraSettingHemuC20LocalStorageStatusActivity", (new StringBuilder()).append("freeSize is").append(freeSize).append("  ,totalSize is ").append(totalSize).toString());
            String storageUsage = String.format(activity.getString(R.string.record_page_storage_local_content), new Object[] {
                Formatter.formatFileSize(activity.getApplicationContext(), usedSize), Formatter.formatFileSize(activity.getApplicationContext(), freeSize)
            });
            activity.storagePercentView.setText(storageUsage);
            // Percent stays 0 when totalsize is 0 or used is negative, and it is clamped to 100
            // when over-full. Long division truncates: total 8000 and free 2000 give 100*6000/8000
            // = 75.
            float percent = 0.0F;
            if(totalSize > 0L && usedSize >= 0L)
                if(usedSize > totalSize)
                    percent = 100F;
                else
                    percent = (100L * usedSize) / totalSize;
            activity.storageProgress.setProgress((int)percent);
        } else
        if(result.intValue() == -39)
        {
            activity.hasCardView.setVisibility(8);
            activity.noCardView.setVisibility(0);
            TextView tvNoCardTips = (TextView)activity.findViewById(R.id.activity_hemu_c20_local_storage_status_tv_no_card);
            tvNoCardTips.setText(activity.getString(R.string.record_page_storage_without_card));
            Drawable drawableWithoutCard = activity.getResources().getDrawable(R.drawable.hemu_c20_sdcard_without_card);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its minimum size first.
            drawableWithoutCard.setBounds(0, 0, drawableWithoutCard.getMinimumWidth(), drawableWithoutCard.getMinimumHeight());
            tvNoCardTips.setCompoundDrawables(null, drawableWithoutCard, null, null);
        } else
        {
            activity.hasCardView.setVisibility(8);
            activity.noCardView.setVisibility(0);
            TextView tvNoCardTips = (TextView)activity.findViewById(R.id.activity_hemu_c20_local_storage_status_tv_no_card);
            tvNoCardTips.setText(activity.getString(R.string.sdcard_status_get_info_failed));
            Drawable drawableUndetected = activity.getResources().getDrawable(R.drawable.hemu_c20_sdcard_undetected_card);
            drawableUndetected.setBounds(0, 0, drawableUndetected.getMinimumWidth(), drawableUndetected.getMinimumHeight());
            tvNoCardTips.setCompoundDrawables(null, drawableUndetected, null, null);
            Logger.info("CameraSettingHemuC20LocalStorageStatusActivity", (new StringBuilder()).append("get SDCardInfo error\uFF0C result is ").append(result).toString());
        }
    }
}
