/*
 * Keeps two lists of timeline items, events and sections, built from one SDK timeline result and
 * grown by merging later results into them. Construction drops items with unusable times and
 * extends items already known to the shared TimelineDataManager. Merging compares the incoming
 * batch's span with the ends of the current list to choose whether to insert it in the middle,
 * append it, prepend it or replace matching items. It then re-sorts with StartTimeDescComparator.
 * Merge and sort lock on the list object being changed.
 */
package com.arcsoft.closeli.data;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.cloud.TimelineDataManager;
import com.arcsoft.coreapi.sdk.LecamCloudDef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TimelineRoster {
    /**
     * This list object is also the lock for mergeEvents and sortEvents, so replacing the reference
     * would split the locking.
     */
    private List<TimelineItem> events;
    /**
     * Lock for mergeSections and sortSections, in the same way as events.
     */
    private List<TimelineItem> sections;

    public TimelineRoster() {
        this.events = new ArrayList();
        this.sections = new ArrayList();
    }

    /**
     * An incoming event or section is kept only if its start is before its end, or if it is the
     * first entry and has an end of 0, read as still open and closed at the current time. An event
     * matching an item already held by TimelineDataManager is not added; instead the held item's
     * duration may be extended.
     */
    public TimelineRoster(LecamCloudDef.OutTimeLineParam param) {
        this.events = new ArrayList();
        this.sections = new ArrayList();
        if (param.eventInfo != null) {
            for (int i = 0; i < param.eventInfo.length; i++) {
                LecamCloudDef.EventInfo eventInfo = param.eventInfo[i];
                TimelineItem timelineItem = new TimelineItem(eventInfo, param.szDownloadServer);
                TimelineItem findSameRecord = TimelineDataManager.getInstance().findSameRecord(timelineItem);
                if (eventInfo.llStartTime < eventInfo.llEndTime) {
                    if (findSameRecord == null) {
                        Logger.debug("ObjectsRoster", "mObjEventRoster eventId not exist, id is " + timelineItem.getKey());
                        this.events.add(timelineItem);
                    } else {
                        Logger.debug("ObjectsRoster", "mObjEventRoster eventId exist, update end time , id is " + timelineItem.getKey());
                        // This only extends, never shortens. A held item starting at 1000 with
                        // duration 500 ends at 1500. An incoming event from 1000 to 2000 ends
                        // later, so the duration becomes 2000 - 1000 = 1000, using the incoming
                        // start.
                        if (findSameRecord.getStartTime().longValue() + findSameRecord.getDuration().longValue() < eventInfo.llEndTime) {
                            findSameRecord.setDuration(eventInfo.llEndTime - eventInfo.llStartTime);
                        }
                    }
                } else if (eventInfo.llEndTime == 0 && i == 0) {
                    timelineItem.getEventInfo().llEndTime = System.currentTimeMillis();
                    if (findSameRecord == null) {
                        Logger.debug("ObjectsRoster", "mObjEventRoster eventId not exist, id is " + timelineItem.getKey());
                        this.events.add(timelineItem);
                    } else {
                        Logger.debug("ObjectsRoster", "mObjEventRoster eventId exist, update end time , id is " + timelineItem.getKey());
                        if (findSameRecord.getStartTime().longValue() + findSameRecord.getDuration().longValue() < eventInfo.llEndTime) {
                            findSameRecord.setDuration(eventInfo.llEndTime - eventInfo.llStartTime);
                        }
                    }
                }
            }
        }
        if (param.sectionInfo != null) {
            for (int i2 = 0; i2 < param.sectionInfo.length; i2++) {
                LecamCloudDef.SectionInfo sectionInfo = param.sectionInfo[i2];
                // Null section entries are skipped; sections are not checked against
                // TimelineDataManager, so every usable one is added.
                if (sectionInfo != null) {
                    if (sectionInfo.llStartTime < sectionInfo.llEndTime) {
                        this.sections.add(new TimelineItem(sectionInfo, param.szDownloadServer));
                    } else if (sectionInfo.llEndTime == 0 && i2 == 0) {
                        // Writes the current time into the caller's SectionInfo object itself, so
                        // the passed param changes.
                        sectionInfo.llEndTime = System.currentTimeMillis();
                        this.sections.add(new TimelineItem(sectionInfo, param.szDownloadServer));
                    }
                }
            }
        }
        Logger.info("ObjectsRoster", "ObjectsRoster init size : " + this.events.size());
    }

    /**
     * Returns the last item's start, or Long.MAX_VALUE when empty. With an empty list, either
     * merge appends the whole incoming batch as long as its first start is below Long.MAX_VALUE.
     */
    private long getLastEventStart() {
        int size = this.events.size();
        return size > 0 ? this.events.get(size - 1).getStartTime().longValue() : Long.MAX_VALUE;
    }

    /**
     * Returns the end of the first item, computed as start plus duration, or Long.MAX_VALUE when
     * the list is empty.
     */
    private long getFirstEventEnd() {
        return this.events.size() > 0 ? this.events.get(0).getStartTime().longValue() + this.events.get(0).getDuration().longValue() : Long.MAX_VALUE;
    }

    private long getLastSectionStart() {
        int size = this.sections.size();
        return size > 0 ? this.sections.get(size - 1).getStartTime().longValue() : Long.MAX_VALUE;
    }

    private long getFirstSectionEnd() {
        return this.sections.size() > 0 ? this.sections.get(0).getStartTime().longValue() + this.sections.get(0).getDuration().longValue() : Long.MAX_VALUE;
    }

    /**
     * Matches by getKey() in the list chosen by isEvent(). It returns the first position of the
     * matching item, or -1 for a null item or no match.
     */
    private int findIndex(TimelineItem timelineItem) {
        if (timelineItem == null) {
            return -1;
        }
        if (timelineItem.isEvent()) {
            if (this.events == null) {
                return -1;
            }
            for (TimelineItem timelineItem2 : this.events) {
                if (timelineItem.getKey().equals(timelineItem2.getKey())) {
                    return this.events.indexOf(timelineItem2);
                }
            }
            return -1;
        } else if (this.sections == null) {
            return -1;
        } else {
            for (TimelineItem timelineItem2 : this.sections) {
                if (timelineItem.getKey().equals(timelineItem2.getKey())) {
                    return this.sections.indexOf(timelineItem2);
                }
            }
            return -1;
        }
    }

    // Position after the last item that starts after the given item ends, or -1 if there is none.
    private int insertionIndex(TimelineItem timelineItem) {
        int i = 0;
        int i2 = -1;
        if (timelineItem != null) {
            int size;
            if (timelineItem.isEvent()) {
                if (this.events != null) {
                    size = this.events.size();
                    while (i < size) {
                        // Example: for starts [900, 700, 500], an item from 550 lasting 100 ends
                        // at 650. That is before 900 and 700 but not 500, so the result is 2,
                        // placing the batch just before the 500 item.
                        i2 = timelineItem.getStartTime().longValue() + timelineItem.getDuration().longValue() < this.events.get(i).getStartTime().longValue() ? i + 1 : i2;
                        i++;
                    }
                }
            } else if (this.sections != null) {
                size = this.sections.size();
                while (i < size) {
                    i2 = timelineItem.getStartTime().longValue() + timelineItem.getDuration().longValue() < this.sections.get(i).getStartTime().longValue() ? i + 1 : i2;
                    i++;
                }
            }
        }
        return i2;
    }

    /**
     * A true flag merges the other roster's events and false its sections; the other list's items
     * are added by reference, not copied.
     */
    public boolean mergeFrom(TimelineRoster timelineRoster, boolean z) {
        return z ? mergeEvents(timelineRoster) : mergeSections(timelineRoster);
    }

    /**
     * Returns true when addAll inserted items; the in-place replacement path returns false even
     * though the list changed. A null or empty roster changes nothing and returns false.
     */
    private boolean mergeEvents(TimelineRoster timelineRoster) {
        boolean z;
        synchronized (this.events) {
            if (timelineRoster == null) {
                z = false;
            } else {
                int size = timelineRoster.events.size();
                if (size == 0) {
                    z = false;
                } else {
                    try {
                        Logger.info("ObjectsRoster", "ObjectsRoster add event size : " + timelineRoster.events.size());
                        long lastEventStart = getLastEventStart();
                        long firstEventEnd = getFirstEventEnd();
                        TimelineItem timelineItem = timelineRoster.events.get(0);
                        TimelineItem timelineItem2 = timelineRoster.events.get(size - 1);
                        Logger.info("ObjectsRoster", "ObjectsRoster add event currentStartTime : " + lastEventStart + " currentEndTime : " + firstEventEnd);
                        Logger.info("ObjectsRoster", "ObjectsRoster add event first record time : " + timelineItem.getStartTime() + " end record time : " + (timelineItem2.getStartTime().longValue() + timelineItem2.getDuration().longValue()));
                        String posMessage = null;
                        // The incoming batch starts no earlier than the current earliest start, so
                        // it lies at or after the span already held.
                        if (timelineItem.getStartTime().longValue() >= lastEventStart) {
                            // If the batch ends before the current first item ends, it fits inside
                            // the held span and goes in as one block, at the position
                            // insertionIndex gives for its first item.
                            if (timelineItem2.getStartTime().longValue() + timelineItem2.getDuration().longValue() < firstEventEnd) {
                                int insertionIndex = insertionIndex(timelineItem);
                                if (insertionIndex >= 0 && insertionIndex < this.events.size()) {
                                    z = this.events.addAll(insertionIndex, timelineRoster.events);
                                } else if (insertionIndex == this.events.size()) {
                                    z = this.events.addAll(timelineRoster.events);
                                } else {
                                    // -1 means no held item starts after the batch's first item
                                    // ends, so the block goes to the front.
                                    z = this.events.addAll(0, timelineRoster.events);
                                }
                            } else {
                                // Here the batch reaches past the current first item's end.
                                // Walking it from last to first, items with a known key replace
                                // the held copy in place and new ones are pushed to the front, so
                                // a new first batch item ends up at index 0.
                                for (int i = size - 1; i >= 0; i--) {
                                    TimelineItem timelineItem3 = timelineRoster.events.get(i);
                                    int findIndex = findIndex(timelineItem3);
                                    if (findIndex >= 0) {
                                        this.events.set(findIndex, timelineItem3);
                                    } else {
                                        this.events.add(0, timelineItem3);
                                    }
                                }
                                z = false;
                            }
                        } else {
                            // The batch starts before the current earliest start, so it is
                            // appended at the end. If its first item's key is already held, that
                            // item is left out; only the first item is checked for such a
                            // duplicate.
                            int findIndex = findIndex(timelineItem);
                            if (findIndex >= 0) {
                                // For a batch of one duplicate item the sublist is empty, so
                                // nothing is added and the result is false.
                                z = this.events.addAll(timelineRoster.events.subList(1, size));
                            } else {
                                z = this.events.addAll(timelineRoster.events);
                            }
                            posMessage = "ObjectsRoster add event end pos : " + findIndex;
                        }
                        // A failing log skips the sort; neither changes the result.
                        try {
                            if (posMessage != null) {
                                Logger.info("ObjectsRoster", posMessage);
                            }
                            sortEvents();
                        } catch (Exception e) {
                        }
                    } catch (Exception e3) {
                        // Any exception, for example from a null start time, returns false, but
                        // changes already made to the list stay.
                        z = false;
                    }
                }
            }
        }
        return z;
    }

    /**
     * Follows the same shape as mergeEvents, but the before-earliest-start test comes first. The
     * case that reaches past the first item's end checks only the batch's last item: if held, it
     * replaces that entry and the rest of the batch goes to the front; otherwise the whole batch
     * goes to the front.
     */
    private boolean mergeSections(TimelineRoster timelineRoster) {
        boolean z;
        synchronized (this.sections) {
            if (timelineRoster == null) {
                z = false;
            } else {
                int size = timelineRoster.sections.size();
                if (size == 0) {
                    z = false;
                } else {
                    try {
                        Logger.info("ObjectsRoster", "ObjectsRoster add section size : " + timelineRoster.sections.size());
                        long lastSectionStart = getLastSectionStart();
                        long firstSectionEnd = getFirstSectionEnd();
                        TimelineItem timelineItem = timelineRoster.sections.get(0);
                        TimelineItem timelineItem2 = timelineRoster.sections.get(size - 1);
                        Logger.info("ObjectsRoster", "ObjectsRoster add section currentStartTime : " + lastSectionStart + " currentEndTime : " + firstSectionEnd);
                        Logger.info("ObjectsRoster", "ObjectsRoster add section first record time : " + timelineItem.getStartTime() + " end record time : " + (timelineItem2.getStartTime().longValue() + timelineItem2.getDuration().longValue()));
                        String posMessage = null;
                        // The batch starts before the current earliest start: it is appended,
                        // skipping the batch's first item when its key is already held.
                        if (timelineItem.getStartTime().longValue() < lastSectionStart) {
                            int findIndex = findIndex(timelineItem);
                            z = findIndex >= 0 ? this.sections.addAll(timelineRoster.sections.subList(1, size)) : this.sections.addAll(timelineRoster.sections);
                            posMessage = "ObjectsRoster add section end pos : " + findIndex;
                        } else if (timelineItem2.getStartTime().longValue() + timelineItem2.getDuration().longValue() < firstSectionEnd) {
                            int insertionIndex = insertionIndex(timelineItem);
                            if (insertionIndex >= 0 && insertionIndex < this.sections.size()) {
                                z = this.sections.addAll(insertionIndex, timelineRoster.sections);
                            } else if (insertionIndex == this.sections.size()) {
                                z = this.sections.addAll(timelineRoster.sections);
                            } else {
                                z = this.sections.addAll(0, timelineRoster.sections);
                            }
                        } else {
                            // The addAll result is returned, so a one-item batch whose item is
                            // already held replaces that item and reports false.
                            int findIndex = findIndex(timelineItem2);
                            if (findIndex >= 0) {
                                this.sections.set(findIndex, timelineItem2);
                                z = this.sections.addAll(0, timelineRoster.sections.subList(0, size - 1));
                            } else {
                                z = this.sections.addAll(0, timelineRoster.sections);
                            }
                            posMessage = "ObjectsRoster add section first pos : " + findIndex;
                        }
                        // A failing log skips the sort; neither changes the result.
                        try {
                            if (posMessage != null) {
                                Logger.info("ObjectsRoster", posMessage);
                            }
                            sortSections();
                        } catch (Exception e) {
                        }
                    } catch (Exception e3) {
                        z = false;
                    }
                }
            }
        }
        return z;
    }

    /**
     * An out-of-range index gives null instead of throwing; this read takes no lock, unlike the
     * merges.
     */
    public TimelineItem getEvent(int i) {
        try {
            return this.events.get(i);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    public TimelineItem getSection(int i) {
        try {
            return this.sections.get(i);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Empties both lists without locking; any exception is swallowed.
     */
    public void clear() {
        try {
            this.events.clear();
            this.sections.clear();
        } catch (Exception e) {
        }
    }

    public int getEventCount() {
        return this.events != null ? this.events.size() : 0;
    }

    public int getSectionCount() {
        return this.sections != null ? this.sections.size() : 0;
    }

    /**
     * Holds the events lock, so it waits for a running mergeEvents; the merges call it while
     * already holding that lock, which Java monitors allow.
     */
    public void sortEvents() {
        synchronized (this.events) {
            // Sets a process-wide system property before every sort. An IllegalArgumentException
            // from the sort, such as one raised for a comparator that breaks its contract, is
            // swallowed and the list keeps whatever order the sort left.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            try {
                Collections.sort(this.events, new StartTimeDescComparator());
            } catch (IllegalArgumentException e) {
            }
        }
    }

    public void sortSections() {
        synchronized (this.sections) {
            // Uses the same property and error handling as sortEvents, under the sections lock.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            try {
                Collections.sort(this.sections, new StartTimeDescComparator());
            } catch (IllegalArgumentException e) {
            }
        }
    }
}
