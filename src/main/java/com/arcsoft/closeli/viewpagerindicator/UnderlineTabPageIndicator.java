/*
 * Shows a scrollable row of tabs, one per page of a ViewPager, and keeps it in step with the
 * pager. setViewPager registers this view as the pager's page listener and builds the tabs; each
 * page change selects and centers the matching tab, then passes on to the listener set with
 * setOnPageChangeListener. A tab tap moves the pager, which in turn calls onPageSelected.
 * selectedIndex is shared by the selection and onDraw, which draws the line under that tab.
 */
package com.arcsoft.closeli.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * The tabs over a ViewPager, one per page with its title (and icon, when the adapter gives one);
 * the selected tab is underlined unless drawing the line is turned off. A tap on a tab shows
 * its page.
 */
public class UnderlineTabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /** Tabs narrower than this are widened to it; 0 leaves them as measured. */
    int tabWidth;
    private final LinearLayout tabLayout;
    private final Paint linePaint = new Paint();
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private boolean drawLine = true;
    private int selectedIndex;

    private final OnClickListener tabClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Taps do nothing while disabled or before a pager is set; the selection and underline
            // follow through onPageSelected, not here.
            if (viewPager != null && isEnabled()) {
                viewPager.setCurrentItem(((IndicatorTab) view).getIndex());
            }
        }
    };

    public UnderlineTabPageIndicator(Context context) {
        this(context, null);
    }

    public UnderlineTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab row to at least the width of this view.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this the underline is never drawn.
        setWillNotDraw(false);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        linePaint.setColor(Color.rgb(0x2d, 0xb7, 0xf5));
        // 3 dp wide, converted to pixels by screen density.
        linePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setDrawLine(boolean drawLine) {
        this.drawLine = drawLine;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Replaces any listener already on the pager; other code should listen through
        // setOnPageChangeListener instead.
        pager.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        // Needs setViewPager first, since viewPager is read here; a pager without an adapter is
        // left with no tabs.
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        int width = getResources().getDisplayMetrics().widthPixels;
        // Screen width shared among the pages, e.g. 1080 px over 4 pages gives 270; no pages gives
        // 0.
        tabWidth = adapter.getCount() > 0 ? width / adapter.getCount() : 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            IndicatorTab tab = new IndicatorTab(this, getContext());
            tab.index = i;
            tab.setFocusable(true);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(tabClick);
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            if (adapter instanceof PageIndicatorListener) {
                int icon = ((PageIndicatorListener) adapter).getPageIconResId(i);
                if (icon != 0) {
                    tab.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
                }
            }
            tabLayout.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Keeps the old selection within the new page count: index 5 with 3 pages becomes 2, and
        // with no pages 0.
        setCurrentItem(Math.min(selectedIndex, Math.max(0, adapter.getCount() - 1)));
        requestLayout();
    }

    public void setCurrentItem(int item) {
        selectedIndex = item;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == item);
        }
        View tab = tabLayout.getChildAt(item);
        if (tab != null) {
            // Scrolls so the tab sits in the middle: with the view 1080 wide and a tab at 1200
            // that is 270 wide, 1200 - 405 = 795.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setEnabled(enabled);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabLayout.getChildAt(selectedIndex);
        if (drawLine && tab != null) {
            // Puts the stroke's center half its width above the bottom, so the whole line stays
            // inside the view.
            float y = getHeight() - linePaint.getStrokeWidth() / 2;
            canvas.drawLine(tab.getLeft(), y, tab.getRight(), y, linePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
