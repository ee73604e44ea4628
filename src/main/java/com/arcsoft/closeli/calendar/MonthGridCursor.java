/*
 * Tracks one cell in a 6-by-7 MonthDisplayHelper grid and moves it by row or by day. When a move
 * leaves the current month, the helper rolls into the previous or next month. Each move returns
 * true only when the month changed.
 */
package com.arcsoft.closeli.calendar;

import android.util.MonthDisplayHelper;

public class MonthGridCursor extends MonthDisplayHelper {
    private int row;
    private int column;

    /**
     * Month is zero-based; the start cell comes from the day, so day 1 of a month beginning on the
     * week's third day sits at row 0, column 2.
     */
    public MonthGridCursor(int year, int zeroBasedMonth, int day, int weekStartDay) {
        super(year, zeroBasedMonth, weekStartDay);
        this.row = getRowOf(day);
        this.column = getColumnOf(day);
    }

    public void setPosition(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public int getDay() {
        return getDayAt(this.row, this.column);
    }

    public boolean isAt(int row, int column) {
        return this.row == row && this.column == column;
    }

    public boolean moveToPreviousRow() {
        boolean result = false;
        if (isWithinCurrentMonth(this.row - 1, this.column)) {
            this.row--;
        } else {
            // Lands on the lowest row of the previous month whose cell in this column is a real
            // day, scanning up from row 5.
            previousMonth();
            this.row = 5;
            while (!isWithinCurrentMonth(this.row, this.column)) {
                this.row--;
            }
            result = true;
        }
        return result;
    }

    public boolean moveToNextRow() {
        boolean result = false;
        if (isWithinCurrentMonth(this.row + 1, this.column)) {
            this.row++;
        } else {
            nextMonth();
            this.row = 0;
            while (!isWithinCurrentMonth(this.row, this.column)) {
                this.row++;
            }
            result = true;
        }
        return result;
    }

    public boolean moveToPreviousDay() {
        boolean result = false;
        if (this.column == 0) {
            this.row--;
            this.column = 6;
        } else {
            this.column--;
        }
        if (isWithinCurrentMonth(this.row, this.column)) {
            result = false;
        } else {
            // Stepping back from day 1 always leaves the month, so the cursor jumps to the
            // previous month's last day.
            previousMonth();
            int lastDay = getNumberOfDaysInMonth();
            this.row = getRowOf(lastDay);
            this.column = getColumnOf(lastDay);
            result = true;
        }
        return result;
    }

    public boolean moveToNextDay() {
        boolean result = false;
        if (this.column == 6) {
            this.row++;
            this.column = 0;
        } else {
            this.column++;
        }
        if (!isWithinCurrentMonth(this.row, this.column)) {
            nextMonth();
            this.row = 0;
            this.column = 0;
            // Scans row 0 rightward to the new month's day 1.
            while (!isWithinCurrentMonth(this.row, this.column)) {
                this.column++;
            }
            result = true;
        }
        return result;
    }
}
