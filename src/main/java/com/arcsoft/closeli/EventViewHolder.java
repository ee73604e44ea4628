/*
 * Holds the views of one gallery item and the thumbnail animation it caches. startAnimation
 * schedules the cached task on the thumbnail view one second later. If the thumbnail is still
 * shown then, the task stops and starts the animation again.
 */
package com.arcsoft.closeli;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.utils.PtzUtils;
import com.loosafe17see.ali.R;

//实现ViewHolder设计模式，使得动画只作用于列表里的item里的ImageView
class EventViewHolder extends RecyclerView.ViewHolder {
	ImageView thumbView;
    ImageView motionIcon;
    ImageView soundIcon;
    ImageView faceIcon;
    TextView personListView;
    TextView nameView;
    TextView noDataView;

    //用于缓存animation对象
    AnimationDrawable animation;
    //用于缓存frame的标志
    int animationFrame;
    //用于缓存runnable对象
    Runnable animationTask = new Runnable() {
        @Override
        public void run() {//延迟执行：停止后重新开始动画
            if (animation != null && thumbView.isShown()) {
                animation.stop();
                animation.start();
            }
        }
    };

    EventViewHolder(View view, CameraDevice camera) {
        super(view);
        nameView = (TextView) view.findViewById(R.id.name);
        noDataView = (TextView) view.findViewById(R.id.no_data_tips);
        thumbView = (ImageView) view.findViewById(R.id.image);
        // With PTZ enabled in the app config but not supported by this camera, the thumbnail is
        // stretched to fill its view.
        if (AppConfig.ptzEnabled && !PtzUtils.isPtzFeatureSupported(camera.getPtzFeature())) {
            thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        motionIcon = (ImageView) view.findViewById(R.id.record_mode_motion);
        soundIcon = (ImageView) view.findViewById(R.id.record_mode_sound);
        faceIcon = (ImageView) view.findViewById(R.id.record_mode_face);
        // personListView is looked up only when face recognition is on, and stays null otherwise.
        if(AppConfig.faceRecognitionEnabled){
            personListView = (TextView) view.findViewById(R.id.event_item_tv_person_list);
        }

    }
    public void startAnimation() {
        thumbView.postDelayed(animationTask, 1000L);
    }
}
