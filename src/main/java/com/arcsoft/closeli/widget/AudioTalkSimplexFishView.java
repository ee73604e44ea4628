/*
 * A simplex talk panel that inflates a status label and an AudioTalkView and connects them to a
 * TalkPresenter. Press and release on the talk view become presenter startTalk and stopTalk calls.
 * The presenter reports back through showOutputLevel, which feeds decibels to the talk view, and
 * through showStopped and showError, which set the label text.
 */
package com.arcsoft.closeli.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.closeli.talk.TalkPresenter;
import com.arcsoft.closeli.talk.TalkView;
import com.loosafe17see.ali.R;

public class AudioTalkSimplexFishView extends RelativeLayout implements TalkView {

    protected View root;
    protected TextView statusText;
    protected AudioTalkView talkView;

    protected TalkPresenter presenter;

    public AudioTalkSimplexFishView(Context context) {
        super(context);
        inflateView(context);
    }

    public AudioTalkSimplexFishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    /**
     * The layout is inflated into this view, and bindViews must follow because it finds the
     * children inside root.
     */
    protected void inflateView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        root = inflater.inflate(R.layout.audio_talk_simplex_fish_view, this);

        bindViews();
    }

    protected void bindViews() {
        statusText = (TextView) root.findViewById(R.id.tv_simplex_fish_talk);
        talkView = (AudioTalkView) root.findViewById(R.id.atv_simplex_fish_talk);

        if (!isInEditMode()) {
            showTalking();
        }

        // Both callbacks are ignored until setPresenter supplies a presenter.
        talkView.setAudioTalkViewListener(new AudioTalkListener() {
            @Override
            public void onTalkStart() {
                if (presenter != null) presenter.startTalk();
            }

            @Override
            public void onTalkStop() {
                if (presenter != null) presenter.stopTalk();
            }
        });
    }

    @Override
    public void setPresenter(TalkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showElapsed(int second) {

    }

    @Override
    public void showOutputLevel(final long decibel) {
        // setDecibel runs inside post on the UI thread, because it redraws the talk view.
        post(new Runnable() {
            @Override
            public void run() {
                talkView.setDecibel(decibel);
            }
        });
    }

    @Override
    public void showStopped() {
        statusText.setText(R.string.live_audio_talk_release_stop);
        talkView.invalidate();
    }

    @Override
    public void showError() {
        statusText.setText(R.string.live_audio_talk_hold_talk);
        talkView.invalidate();
    }

    @Override
    public void showIdle() {

    }

    @Override
    public void showTalking() {

    }
}
