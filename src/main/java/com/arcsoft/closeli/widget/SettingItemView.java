/*
 * Builds its row in code: a weighted text block of title and subtitle, then a badge, an arrow and
 * a switch. The arrow and the switch take turns being visible. The constructor applies style 0,
 * then sets title, subtitle and showSwitch from the layout attributes, matching on the attribute
 * name alone. Switch changes pass to the row's own listener with the row as the source. setEnabled
 * carries the state to the title, subtitle and switch.
 */
package com.arcsoft.closeli.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of a settings page: a title, a subtitle (beside it in style 0, under it in style 1), an
 * optional badge and either a switch or an arrow. Layouts set it up with the attributes
 * title, subtitle and showSwitch.
 */
public class SettingItemView extends LinearLayout {
    public interface OnSwitchCheckedChangedListener {
        void onCheckedChanged(SettingItemView view, boolean isChecked);
    }

    private final LinearLayout textBlock;
    private final TextView titleView;
    private final TextView subtitleView;
    private final View badgeView;
    private final TextView arrowView;
    private final SettingsSwitch switchView;
    private OnSwitchCheckedChangedListener switchListener;

    public SettingItemView(Context context) {
        this(context, null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(12);
        setPadding(dp(16), pad, dp(16), pad);

        textBlock = new LinearLayout(context);
        textBlock.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(Color.DKGRAY);
        subtitleView = new TextView(context);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        subtitleView.setTextColor(Color.GRAY);
        textBlock.addView(titleView);
        textBlock.addView(subtitleView);
        // Width 0 with weight 1 gives the text block all the space the badge, arrow and switch
        // leave.
        addView(textBlock, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        badgeView = new View(context);
        badgeView.setBackgroundColor(Color.RED);
        badgeView.setVisibility(GONE);
        // A fixed 8dp square, hidden until setBadgeVisible(true).
        addView(badgeView, new LayoutParams(dp(8), dp(8)));

        arrowView = new TextView(context);
        arrowView.setText(">");
        arrowView.setTextColor(Color.GRAY);
        arrowView.setPadding(dp(8), 0, 0, 0);
        addView(arrowView);

        switchView = new SettingsSwitch(context);
        switchView.setVisibility(GONE);
        // Forwards with this row as the source rather than the switch, so one listener can serve
        // several rows.
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (switchListener != null) {
                    switchListener.onCheckedChanged(SettingItemView.this, isChecked);
                }
            }
        });
        addView(switchView);

        // Applied before the attributes are read; the title's layout params come only from
        // setStyle.
        setStyle(0);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("title".equals(name)) {
                    titleView.setText(readText(attrs, i));
                } else if ("subtitle".equals(name)) {
                    subtitleView.setText(readText(attrs, i));
                } else if ("showSwitch".equals(name) && attrs.getAttributeBooleanValue(i, false)) {
                    switchView.setVisibility(VISIBLE);
                    arrowView.setVisibility(GONE);
                }
            }
        }
    }

    private CharSequence readText(AttributeSet attrs, int index) {
        // An attribute given as a resource reference is looked up; a plain value is used as
        // written.
        int res = attrs.getAttributeResourceValue(index, 0);
        return res != 0 ? getContext().getText(res) : attrs.getAttributeValue(index);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 12dp at density 1.33 is 15.96, and adding 0.5 before
        // truncating gives 16.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 0: subtitle at the right end of the row; 1: subtitle under the title. */
    public void setStyle(int style) {
        // Only style 1 stacks the text; any other value gives the side-by-side layout.
        textBlock.setOrientation(style == 1 ? VERTICAL : HORIZONTAL);
        // In the row layout the title takes width 0 and weight 1, which pushes the END-aligned
        // subtitle to the right; in style 1 both views just wrap their text.
        LayoutParams params = new LayoutParams(style == 1 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.WRAP_CONTENT,
                style == 1 ? 0 : 1);
        titleView.setLayoutParams(params);
        subtitleView.setGravity(style == 1 ? Gravity.START : Gravity.END);
    }

    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    public void setTitleVisiable(boolean visible) {
        titleView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitleColor(int colorRes) {
        // Takes a color resource id, not a color value.
        titleView.setTextColor(getResources().getColor(colorRes));
    }

    public void setSubtitleText(CharSequence text) {
        subtitleView.setText(text);
    }

    public String getSubtitleText() {
        return subtitleView.getText().toString();
    }

    public void setBadgeVisible(boolean visible) {
        badgeView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** A background drawable resource; 0 leaves the row without one. */
    public void setBackground(int resId) {
        setBackgroundResource(resId);
    }

    public void setOnSwitchCheckedChangedListener(OnSwitchCheckedChangedListener listener) {
        switchListener = listener;
        // Setting a listener, even null, also swaps the arrow for the switch.
        switchView.setVisibility(VISIBLE);
        arrowView.setVisibility(GONE);
    }

    /** Shows or hides the switch; the arrow takes its place while it is hidden. */
    public void setSwitchVisibility(int visibility) {
        switchView.setVisibility(visibility);
        // Any value other than VISIBLE, INVISIBLE included, brings the arrow back.
        arrowView.setVisibility(visibility == VISIBLE ? GONE : VISIBLE);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    /** With notify false the listener is not told. */
    public void setChecked(boolean checked, boolean notify) {
        switchView.setChecked(checked, notify);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The badge and the arrow are left as they are.
        titleView.setEnabled(enabled);
        subtitleView.setEnabled(enabled);
        switchView.setEnabled(enabled);
    }
}
