/*
 * Keeps a grid of cells over an image and two lists of MotionRegionInfo. The live selection
 * changes with taps; the original is replaced only by setSelection. On each ACTION_UP the point is
 * mapped to a column and row and that cell is toggled within the maxSelection limit; the view then
 * redraws and tells the listener the new count. Lists go in and out only as copies, so the
 * caller's objects and the view's state stay apart. isModified compares the two lists cell by
 * cell.
 */
package com.arcsoft.closeli.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.v2.clsdk.model.MotionRegionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture with a grid of motion regions over it. Tapping a cell selects or clears it; at most
 * maxSelection cells can be selected. Each selected cell is one MotionRegionInfo whose edges are
 * grid coordinates (column left..right, row top..bottom). The selection last set from outside is
 * kept as the original, so callers can tell whether the user changed it.
 */
public class SelectionImageView extends ImageView {

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int count);
    }

    /**
     * The grid size; setInitialSelection keeps each value at least 1, so the cell math never
     * divides by zero.
     */
    private int columns = 1;
    private int rows = 1;
    /**
     * There is no limit until setMaxSelection is called.
     */
    private int maxSelection = Integer.MAX_VALUE;
    private boolean showEdgeLines = false;
    private boolean selectionRequired = true;
    private final ArrayList<MotionRegionInfo> selection = new ArrayList<MotionRegionInfo>();
    private final ArrayList<MotionRegionInfo> originalSelection = new ArrayList<MotionRegionInfo>();
    private OnSelectionChangedListener listener;
    private final Paint cellPaint = new Paint();
    private final Paint linePaint = new Paint();

    public SelectionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cellPaint.setColor(0x6600A0FF);
        linePaint.setColor(0x99FFFFFF);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setSelectionChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    public void setShowEdgeLines(boolean show) {
        showEdgeLines = show;
        invalidate();
    }

    /** Sets the grid: columns across and rows down. */
    public void setInitialSelection(int columns, int rows) {
        this.columns = Math.max(1, columns);
        this.rows = Math.max(1, rows);
        invalidate();
    }

    public void setMaxSelection(int max) {
        maxSelection = max;
    }

    public boolean isSelectionRequired() {
        return selectionRequired;
    }

    /** Replaces the selection; it also becomes the original selection. */
    public void setSelection(List<MotionRegionInfo> regions) {
        selection.clear();
        originalSelection.clear();
        if (regions != null) {
            for (MotionRegionInfo region : regions) {
                // Each list gets its own copies, so user taps change only selection and the
                // original stays as loaded.
                selection.add(copy(region));
                originalSelection.add(copy(region));
            }
        }
        invalidate();
    }

    public ArrayList<MotionRegionInfo> getSelection() {
        ArrayList<MotionRegionInfo> result = new ArrayList<MotionRegionInfo>();
        for (MotionRegionInfo region : selection) {
            result.add(copy(region));
        }
        return result;
    }

    public ArrayList<MotionRegionInfo> getOriginalSelection() {
        ArrayList<MotionRegionInfo> result = new ArrayList<MotionRegionInfo>();
        for (MotionRegionInfo region : originalSelection) {
            result.add(copy(region));
        }
        return result;
    }

    public int getSelectionSize() {
        return selection.size();
    }

    public boolean isModified() {
        // Cells are matched by column and row only, in any order: an original of (0,0),(1,0)
        // against a current (1,0),(0,0) counts as unchanged.
        if (selection.size() != originalSelection.size()) {
            return true;
        }
        for (MotionRegionInfo region : selection) {
            if (indexOf(originalSelection, region.getLeft(), region.getTop()) < 0) {
                return true;
            }
        }
        return false;
    }

    public void clearSelection() {
        // The original is left as it is, so isModified turns true if the original held any cells.
        selection.clear();
        invalidate();
        notifyChanged();
    }

    private static MotionRegionInfo copy(MotionRegionInfo r) {
        return new MotionRegionInfo(r.getId(), r.getLeft(), r.getTop(), r.getRight(), r.getBottom(),
                r.getSensitivity(), r.getEnable());
    }

    /**
     * Finds a cell by its left and top, which are its column and row; returns -1 when the cell is
     * absent.
     */
    private static int indexOf(List<MotionRegionInfo> regions, int column, int row) {
        for (int i = 0; i < regions.size(); i++) {
            if (regions.get(i).getLeft() == column && regions.get(i).getTop() == row) {
                return i;
            }
        }
        return -1;
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onSelectionChanged(selection.size());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release toggles a cell, but every event returns true so the view keeps the
        // gesture until that ACTION_UP arrives.
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            // Cell from position: x 250 on a 300-wide view with 3 columns gives 2; the clamp maps
            // points on or past an edge into the first or last column.
            int column = Math.min(columns - 1, Math.max(0, (int) (event.getX() * columns / getWidth())));
            int row = Math.min(rows - 1, Math.max(0, (int) (event.getY() * rows / getHeight())));
            int index = indexOf(selection, column, row);
            if (index >= 0) {
                selection.remove(index);
            } else if (selection.size() < maxSelection) {
                // The id numbers cells row by row, so column 2, row 1 of a 3-column grid is 5; the
                // edges span one cell, with sensitivity 0 and enable 1.
                selection.add(new MotionRegionInfo(row * columns + column, column, row, column + 1, row + 1, 0, 1));
            } else {
                // At the limit, a tap on a new cell changes nothing and sends no notice.
                return true;
            }
            invalidate();
            notifyChanged();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Grid coordinates times cell size give pixels: column 2 of 3 on a 300-wide view starts at
        // 200.
        float cellWidth = (float) getWidth() / columns;
        float cellHeight = (float) getHeight() / rows;
        for (MotionRegionInfo region : selection) {
            canvas.drawRect(region.getLeft() * cellWidth, region.getTop() * cellHeight,
                    region.getRight() * cellWidth, region.getBottom() * cellHeight, cellPaint);
        }
        if (showEdgeLines) {
            // Only interior lines are drawn, so none lie on the outer edges.
            for (int c = 1; c < columns; c++) {
                canvas.drawLine(c * cellWidth, 0, c * cellWidth, getHeight(), linePaint);
            }
            for (int r = 1; r < rows; r++) {
                canvas.drawLine(0, r * cellHeight, getWidth(), r * cellHeight, linePaint);
            }
        }
    }
}
