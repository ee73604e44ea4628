/*
 * A full-duplex talk panel, inflated from a layout, with a label, an elapsed-time text and a
 * button that toggles talking through a TalkPresenter. The presenter drives the display through
 * the TalkView callbacks: showTalking and showIdle disable and re-enable the controls, while
 * showStopped and showError switch the selected state, the label text and the timer's visibility.
 * Nothing happens on a click until setPresenter has been called.
 */
package com.arcsoft.closeli.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.closeli.talk.TalkPresenter;
import com.arcsoft.closeli.talk.TalkView;
import com.loosafe17see.ali.R;

public class AudioTalkDuplexView extends RelativeLayout implements TalkView {

    protected View root;
    protected TextView talkText;
    protected TextView timeText;
    protected ImageView talkButton;

    protected TalkPresenter presenter;

    public AudioTalkDuplexView(Context context) {
        super(context);
        inflateView(context);
    }

    public AudioTalkDuplexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    /**
     * Inflates with this view as the parent, so root is this layout, and bindViews must run after
     * inflation because it looks up the children inside root.
     */
    protected void inflateView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        root = inflater.inflate(R.layout.audio_talk_duplex_view, this);

        bindViews();
    }

    protected void bindViews() {
        talkText = (TextView) root.findViewById(R.id.tv_duplex_talk);
        timeText = (TextView) root.findViewById(R.id.tv_duplex_talk_time);
        talkButton = (ImageView) root.findViewById(R.id.iv_duplex_talk);

        // Outside the layout editor, the controls start disabled until the presenter reports
        // showIdle.
        if (!isInEditMode()) {
            showTalking();
        }
        talkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter == null) {
                    return;
                }
                // A click starts talk when the presenter reports it is not talking and stops it
                // otherwise, so the same button works as a toggle.
                if (!presenter.isTalking()) {
                    if (presenter != null) presenter.startTalk();
                } else {
                    if (presenter != null) presenter.stopTalk();
                }
            }
        });

    }

    /**
     * Passes the selected state on to the label and the button so their selector drawables follow
     * the panel.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        talkText.setSelected(selected);
        talkButton.setSelected(selected);

    }

    @Override
    public void setPresenter(TalkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showElapsed(int second) {
        // Splits the total seconds into h:m:s; for example, 3725 gives hour 1, minute (3725 -
        // 3600) / 60 = 2 and seconds 125 % 60 = 5, formatted as "01:02:05".
        final int hour = second / 3600;
        final int minute = (second - hour * 3600) / 60;
        final int seconds = (second - hour * 3600) % 60;
        final String timeString = String.format("%02d:%02d:%02d", hour, minute, seconds);
        // The text is set inside post, so this may be called from a thread other than the UI
        // thread.
        post(new Runnable() {
            @Override
            public void run() {
                timeText.setText(timeString);
            }
        });
    }

    @Override
    public void showOutputLevel(long decibel) {

    }

    @Override
    public void showStopped() {
        setSelected(true);
        timeText.setVisibility(VISIBLE);
        talkText.setText(R.string.live_duplex_end_talk);
    }

    @Override
    public void showError() {
        setSelected(false);
        timeText.setVisibility(GONE);
        talkText.setText(R.string.live_duplex_talk);
    }

    @Override
    public void showIdle() {
        talkText.setEnabled(true);
        talkButton.setEnabled(true);
    }

    @Override
    public void showTalking() {
        talkText.setEnabled(false);
        talkText.setText(R.string.live_duplex_talk);
        talkButton.setEnabled(false);
        timeText.setVisibility(GONE);
    }
}
