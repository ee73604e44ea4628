/*
 * A RelativeLayout widget showing a main image that opens and closes a container of open, close
 * and auto options. Tapping the image toggles the container with an animated fade and horizontal
 * scale. Tapping an option notifies the optional control listener, asks the presenter to apply
 * that mode, then toggles the container shut. State such as images and enabled options is pushed
 * in by the presenter through the DrawerUi methods.
 */
package com.arcsoft.closeli.widget.drawerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loosafe17see.ali.R;

public class DrawerView extends RelativeLayout implements DrawerUi {
    /**
     * Must be set before any option is tapped, since the option click handlers call it without a
     * null check.
     */
    DrawerPresenter presenter;

    @Override
    public void setPresenter(DrawerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setMainResource(int resourceId) {
        // Sets the background rather than the image source, so the drawable fills the view's
        // background.
        mainImage.setBackgroundResource(resourceId);
    }

    protected View rootView;

    View container;

    private TextView openView;
    private TextView closeView;
    private TextView autoView;

    ImageView mainImage;

    public DrawerView(Context context) {
        super(context);
        initView(context);
    }

    public DrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DrawerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Inflating with this as the root attaches the layout's children directly to this view and
     * returns this view, so rootView is the widget itself.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.layout_drawer_view, this);
        bindViews();
    }

    /**
     * Every id looked up here must exist in layout_drawer_view, or the later listener setup and
     * DrawerUi calls would dereference null.
     */
    private void bindViews() {
        container = rootView.findViewById(R.id.ll_tv_container);
        openView = (TextView) rootView.findViewById(R.id.tv_open);
        closeView = (TextView) rootView.findViewById(R.id.tv_close);
        autoView = (TextView) rootView.findViewById(R.id.tv_auto);

        mainImage = (ImageView) rootView.findViewById(R.id.iv_main);
        mainImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleContainer();
            }
        });


        // The show set fades from 0 to 1 while scaling width from 0 to 1 with the pivot at 90% of
        // the width and at the bottom, so the container grows out from near its right edge over
        // 500 ms.
        AlphaAnimation animation_alpha_show = new AlphaAnimation(0.0f, 1.0f);

        ScaleAnimation s1 = new ScaleAnimation(0.0f, 1.0f, 1.0f,
                1.0f, Animation.RELATIVE_TO_SELF, 0.9f,
                Animation.RELATIVE_TO_SELF, 1.0f);

        // Passing true makes the alpha and scale animations share one interpolator.
        showAnimation = new AnimationSet(true);
        showAnimation.addAnimation(animation_alpha_show);
        showAnimation.addAnimation(s1);
        showAnimation.setDuration(500);
        showAnimation.setStartOffset(0);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The main image is disabled for the whole animation so a second tap cannot start
                // a new toggle partway through.
                mainImage.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mainImage.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });


        // The hide set mirrors the show set, shrinking width toward the same pivot while fading
        // out.
        hideAnimation = new AnimationSet(true);
        AlphaAnimation animation_alpha_hide = new AlphaAnimation(1.0f, 0.0f);

        ScaleAnimation s2 = new ScaleAnimation(1.0f, 0.0f, 1.0f,
                1.0f, Animation.RELATIVE_TO_SELF, 0.9f,
                Animation.RELATIVE_TO_SELF, 1.0f);

        hideAnimation.addAnimation(animation_alpha_hide);
        hideAnimation.addAnimation(s2);
        hideAnimation.setStartOffset(0);
        hideAnimation.setDuration(500);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mainImage.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The container only becomes GONE when the hide finishes, so it stays VISIBLE and
                // drawn while the fade plays.
                container.setVisibility(View.GONE);
                mainImage.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Order per option tap: outside listener first, then the presenter updates image and
        // enabled states, then the container closes, since it is open whenever an option can be
        // tapped.
        openView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlListener != null) {
                    controlListener.onOpenSelected();
                }
                presenter.applyAction(DrawerAction.OPEN);
                toggleContainer();
            }
        });

        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlListener != null) {
                    controlListener.onCloseSelected();
                }
                presenter.applyAction(DrawerAction.CLOSE);
                toggleContainer();
            }
        });

        autoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlListener != null) {
                    controlListener.onAutoSelected();
                }
                presenter.applyAction(DrawerAction.AUTO);
                toggleContainer();
            }
        });
    }

    @Override
    public void setAutoViewVisible(boolean visible) {
        autoView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setCloseViewVisible(boolean visible) {
        closeView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setOpenViewVisible(boolean visible) {
        openView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setAutoViewEnable(boolean enable) {
        autoView.setEnabled(enable);
    }

    @Override
    public void setCloseViewEnable(boolean enable) {
        closeView.setEnabled(enable);
    }

    @Override
    public void setOpenViewEnable(boolean enable) {
        openView.setEnabled(enable);
    }


    /**
     * Assigned in bindViews during construction, so they are ready before any toggle.
     */
    private AnimationSet showAnimation;
    private AnimationSet hideAnimation;

    /**
     * Visibility decides the direction; showing sets VISIBLE before animating so the container is
     * drawn during the fade-in, while hiding leaves visibility to the hide animation's end
     * callback.
     */
    public void toggleContainer() {
        if (container.getVisibility() == View.VISIBLE) {
            container.startAnimation(hideAnimation);
        } else {
            container.setVisibility(View.VISIBLE);
            container.startAnimation(showAnimation);
        }
    }

    /**
     * Optional; each option handler null-checks it before calling.
     */
    DrawerControlListener controlListener;

    public void setControlListener(DrawerControlListener listener) {
        controlListener = listener;
    }
}
