/*
 * Keeps one open flag, shows the last child while the flag is set and sets it to GONE otherwise. A
 * click on the handle toggles the flag through open and close. The setup runs in onFinishInflate,
 * so it applies to drawers inflated from XML, which start closed.
 */
package com.arcsoft.closeli.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A drawer of a handle and a content panel (its first and second child). A tap on the handle
 * opens or closes the panel.
 */
public class MultiDirectionSlidingDrawer extends LinearLayout {
    private boolean opened;

    public MultiDirectionSlidingDrawer(Context context) {
        this(context, null);
    }

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View handle = getHandle();
        if (handle != null) {
            handle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (opened) {
                        close();
                    } else {
                        open();
                    }
                }
            });
        }
        showContent();
    }

    private View getHandle() {
        // With a single child there is no handle, so that child is the content: hidden, with no
        // tap to open it.
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private View getContent() {
        // The content is the last child, so with three or more children the middle ones are never
        // hidden.
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private void showContent() {
        View content = getContent();
        if (content != null) {
            // GONE rather than INVISIBLE lets the vertical layout close the panel's space.
            content.setVisibility(opened ? VISIBLE : GONE);
        }
    }

    public boolean isOpened() {
        return opened;
    }

    public void open() {
        opened = true;
        showContent();
    }

    public void close() {
        opened = false;
        showContent();
    }
}
