package com.arcsoft.closeli.setting;

import java.util.ArrayList;

/**
 * Hands the snapshot days from the clip-image list to the puzzle screen, and the pictures picked
 * there to the puzzle preview.
 */
class PuzzleDataManager {
    private static PuzzleDataManager instance;

    private final ArrayList<DayItem> days = new ArrayList<DayItem>();
    private final ArrayList<PuzzleItem> puzzleItems = new ArrayList<PuzzleItem>();

    static synchronized PuzzleDataManager getInstance() {
        if (instance == null) {
            instance = new PuzzleDataManager();
        }
        return instance;
    }

    synchronized void clear() {
        days.clear();
        puzzleItems.clear();
    }

    synchronized void addGroup(String date, ArrayList<ImageItem> images) {
        days.add(new DayItem(date, images));
    }

    synchronized ArrayList<DayItem> getDays() {
        return days;
    }

    synchronized void setPuzzleItems(ArrayList<PuzzleItem> items) {
        puzzleItems.clear();
        puzzleItems.addAll(items);
    }

    /** A copy, since the preview crops the items' bitmaps. */
    synchronized ArrayList<PuzzleItem> getPuzzleItems() {
        ArrayList<PuzzleItem> copy = new ArrayList<PuzzleItem>();
        for (PuzzleItem item : puzzleItems) {
            copy.add(new PuzzleItem(item.path));
        }
        return copy;
    }
}
