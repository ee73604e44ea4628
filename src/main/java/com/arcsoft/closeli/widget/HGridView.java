package com.arcsoft.closeli.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid laid out in rows that scroll sideways: with n rows, every column holds n items, and the
 * grid is as wide as its columns.
 */
public class HGridView extends GridView {
    private int numRows = 1;

    public HGridView(Context context) {
        super(context);
    }

    public HGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumRows(int rows) {
        numRows = Math.max(1, rows);
        updateColumns();
    }

    private void updateColumns() {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        setNumColumns(Math.max(1, (count + numRows - 1) / numRows));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        updateColumns();
        int columns = getNumColumns() > 0 ? getNumColumns() : 1;
        int columnWidth = getColumnWidth() > 0 ? getColumnWidth()
                : (int) (120 * getResources().getDisplayMetrics().density);
        int width = columns * (columnWidth + getHorizontalSpacing()) + getPaddingLeft() + getPaddingRight();
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
    }
}
