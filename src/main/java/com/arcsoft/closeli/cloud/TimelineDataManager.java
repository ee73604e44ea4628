/*
 * Holds one process-wide timeline roster of recorded sections and typed events and answers
 * time-based lookups on it. Callers get the singleton through getInstance, feed rosters in with
 * mergeData, and then query clips, records, event types and boundaries by time. Calling release,
 * or passing a new key to setDataKey, discards the roster and count map through reset. Listeners
 * on a concurrent queue hear about parameter and range changes, but only while the state counter
 * is at or above the ready threshold. Only the two static singleton accessors are synchronized;
 * the roster and map fields have no locking.
 */
package com.arcsoft.closeli.cloud;

import com.arcsoft.closeli.data.TimelineItem;
import com.arcsoft.closeli.data.TimelineRoster;
import com.arcsoft.coreapi.sdk.LecamCloudDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class TimelineDataManager
{
    public static String TAG = "TimelineDataManager";

    /**
     * Created lazily by getInstance and nulled by release, so the first getInstance after release
     * builds a fresh manager.
     */
    private static TimelineDataManager instance = null;

    private TimelineRoster data;

    /**
     * Replaced wholesale by setCountMap and emptied in place by reset, so a map handed in is also
     * cleared for its caller.
     */
    private Map<String, Integer> countMap = new HashMap<String, Integer>();

	private final int readyThreshold = 2;
	
	/**
	 * Gate for the notify methods: it starts at 2, equal to readyThreshold, so notifications go
	 * out while it stays there.
	 */
	private AtomicInteger state;
	/**
	 * Starts empty, so calling setDataKey with an empty key on a fresh manager returns false and
	 * keeps the data.
	 */
	private String currentKey;
    private ConcurrentLinkedQueue<TimelineChangeListener> listeners = new ConcurrentLinkedQueue<TimelineChangeListener>();

    private TimelineDataManager(){
    	state = new AtomicInteger(2);
    	currentKey = "";
        listeners = new ConcurrentLinkedQueue<TimelineChangeListener>();
    }

    public static synchronized TimelineDataManager getInstance(){
        if(instance == null){
            instance = new TimelineDataManager();
        }
        return instance;
    }

    public static synchronized void release(){
    	if(instance != null){
    		instance.reset();
    		instance = null;
    	}
    }
    
	/**
	 * Returns false and leaves the data untouched when the key is unchanged; otherwise stores the
	 * key and resets. A null key resets every time, even when repeated, because the null check
	 * skips the comparison.
	 */
	public boolean setDataKey(String newKey){
		if(currentKey != null && currentKey.equals(newKey))
			return false;
		
		currentKey = newKey;
		
		reset();
		return true;
	}

    public void addListener(TimelineChangeListener listener){
        listeners.add(listener);
    }

    public void removeListener(TimelineChangeListener listener){
        listeners.remove(listener);
    }

    public TimelineRoster getData()
    {
        return data;
    }

    /**
     * Returns a new item that starts at the requested time and runs to the end of the first
     * section containing it; e.g. a section starting at 1000 and lasting 5000, queried at 3000,
     * yields start 3000 and duration 3000.
     */
    public TimelineItem getClipAt(long time){
        if(data == null || data.getSectionCount() <= 0)
            return null;

        int sectionCount = data.getSectionCount();
        int i = 0;
        for(i=0;i<sectionCount;++i){
            TimelineItem section = data.getSection(i);
            if(section.containsTime(time)){
                return new TimelineItem(time,
                        section.getStartTime()+section.getDuration()-time,
                        section.getSectionInfo(),
                        section.getDeviceId());
            }
        }
        return null;
    }
    
    /**
     * Unlike getClipAt, this hands back the roster's own section object rather than a trimmed
     * copy.
     */
    public TimelineItem getRecordAt(long time){
        if(data == null || data.getSectionCount() <= 0)
            return null;

        int sectionCount = data.getSectionCount();
        int i = 0;
        for(i=0;i<sectionCount;++i){
            TimelineItem section = data.getSection(i);
            if(section.containsTime(time)){                
                return section;
            }
        }
        return null;
    }

    /**
     * Uses the same trimming as getClipAt, but scans events and carries the event info instead of
     * the section info.
     */
    public TimelineItem getClipWithTypeAt(long time){
        if(this.data == null || this.data.getEventCount() <= 0)
            return null;

        int sectionCount = this.data.getEventCount();
        int i = 0;
        for(i=0;i<sectionCount;++i){
            TimelineItem section = this.data.getEvent(i);
            if(section.containsTime(time)){
                return new TimelineItem(time,
                        section.getStartTime()+section.getDuration()-time,
                        section.getEventInfo(),
                        section.getDeviceId());
            }
        }
        return null;
    }

    // Walks the sections in order and returns the last one that starts before the given time
    // while its distance to that time keeps shrinking.
    public TimelineItem findNearestRecord(long paramLong)
    {
        TimelineItem nearest = null;
        if ((this.data == null) || (this.data.getSectionCount() <= 0)) {
            return nearest;
        }
        int j = this.data.getSectionCount();
        int i = 0;
        // Set to Long.MAX_VALUE so that no first-section distance can exceed it and end the loop
        // early.
        long l1 = 9223372036854775807L;
        while (i < j)
        {
            TimelineItem item = this.data.getSection(i);
            // A section starting at or after the target ends the scan; if that is the first
            // section, null is returned.
            if (item.getStartTime() >= paramLong) {
                return nearest;
            }
            long l2 = item.distanceToTime(paramLong);
            // Stops once distances start growing, keeping the previous, closer section.
            if (l2 > l1) {
                return nearest;
            }
            i += 1;
            l1 = l2;
            nearest = item;
        }
        return nearest;
    }

    /**
     * Collects each distinct event type that covers the time, in the roster's event order; returns
     * an empty list when there is no data.
     */
    public List<String> getTypesAt(long time){
        List<String> types = new ArrayList<String>();
        if(data != null){
            int eventCount = data.getEventCount();
            for(int i=0;i<eventCount;++i){
                TimelineItem event = data.getEvent(i);
                if(event.containsTime(time)){
                    if(!types.contains(event.getEventInfo().szType))
                        types.add(event.getEventInfo().szType);
                }
            }
        }
        return types;
    }

    /**
     * Like getTypesAt, but also appends to the caller's list the first covering event of type "3";
     * the duplicate check skips later events of that type, and the list must be non-null once such
     * an event matches.
     */
    public List<String> collectTypesAt(long time, ArrayList<TimelineItem> facedectionevent)
    {
        List<String> types = new ArrayList<String>();
        if (data != null)
        {
            int eventCount = data.getEventCount();
            for (int i = 0; i < eventCount; i++)
            {
                TimelineItem event = data.getEvent(i);
                if (event.containsTime(time))
                {
                    if (!types.contains(event.getEventInfo().szType))
                    {
                        types.add(event.getEventInfo().szType);
                        if ("3".equalsIgnoreCase(event.getEventInfo().szType)) {
                            facedectionevent.add(event);
                        }
                    }
                }
            }
        }
        return types;
    }

    /**
     * Derived from the first event: its start, plus its duration when its status is 4, minus
     * 30000. E.g. start 100000 and duration 20000 give 90000 with status 4 and 70000 otherwise;
     * returns -1 when there are no events.
     */
    public long getStartBoundary(){
        if(data == null || data.getEventCount() <= 0)
            return -1;
        else{
            TimelineItem event = data.getEvent(0);
			long startTime = event.getStartTime();
            return startTime + ((event.getEventInfo().lStatus == 4L)?
                    (event.getDuration()) : 0)
                    - (60000 / 2);
        }
    }

    /**
     * End of the first section (start plus duration), or -1 when there are no sections; note that
     * this reads sections while getStartBoundary reads events.
     */
    public long getEndBoundary(){
        if(data == null || data.getSectionCount() <= 0)
            return -1;
        else{
            TimelineItem section = data.getSection(0);
            long startTime = section.getStartTime();
            return startTime + section.getDuration();
        }
    }

    public TimelineItem getFirstRecord(){
        if(data == null || data.getSectionCount() <= 0)
            return null;
        else
            return data.getSection(0);
    }

    
    /**
     * Walks sections from last to first, so the list comes out in reverse roster order; a section
     * ending exactly at the given time is excluded.
     */
    public List<TimelineItem> getRecordsAfter(long paramLong)
    {
        List<TimelineItem> localList = new ArrayList<TimelineItem>();
        if (data != null) {
            for (int i = data.getSectionCount() - 1; i >= 0; i--)
            {
                TimelineItem item = data.getSection(i);
                if (item.getStartTime() + item.getDuration() > paramLong) {
                    localList.add(item);
                }
            }
        }
        return localList;
    }

    /**
     * Searches events from the end with a case-insensitive key match, so the last match in roster
     * order wins; the item and its key must be non-null.
     */
    public TimelineItem findSameRecord(TimelineItem item){
        TimelineItem resultItem = null;
        if(data != null){
            for(int i=data.getEventCount()-1;i>=0;--i){
                TimelineItem subItem = data.getEvent(i);
                if(item.getKey().equalsIgnoreCase(subItem.getKey())){
                    resultItem = subItem;
                    break;
                }
            }
        }
        return resultItem;
    }

    public boolean isEmpty(){
        return data == null || (data.getSectionCount() + data.getEventCount() == 0);
    }

    /**
     * Silently drops the notification while state is below readyThreshold; otherwise calls each
     * listener in registration order.
     */
    public void notifyParamChanged(LecamCloudDef.OutTimeLineParam param, boolean added){
        if(state.get() < readyThreshold)
            return;
        
        for(TimelineChangeListener listener : listeners){
            if(added)
                listener.onParamAdded(param);
            else
                listener.onParamRemoved(param);
        }
    }

    /**
     * Uses the same gating and dispatch as notifyParamChanged, but for time ranges.
     */
    public void notifyRangeChanged(long startTime, long endTime, boolean added){
        if(state.get() < readyThreshold)
            return;
        
        for(TimelineChangeListener listener : listeners){
            if(added)
                listener.onRangeAdded(startTime, endTime);
            else
                listener.onRangeRemoved(startTime, endTime);
        }
    }

    /**
     * Runs the onReset hook first, while the old roster is still present, then clears and drops
     * the roster and empties the count map.
     */
    public void reset(){
        onReset();
        setData(null);
        countMap.clear();
    }
    
    /**
     * Empty hook that subclasses can override to act before the data is discarded.
     */
    public void onReset(){
        
    }

    /**
     * Clears the previous roster in place before replacing it, so any reference obtained earlier
     * from getData is emptied too.
     */
    private void setData(TimelineRoster data){
        if(this.data != null)
            this.data.clear();

        this.data = data;
    }

    /**
     * Null input is ignored. The first roster is adopted by reference; later ones are merged into
     * it through mergeFrom, with the merge flag passed through.
     */
    public void mergeData(TimelineRoster data, boolean merge)
    {
        if (data != null)
        {
            if (this.data == null) {
                this.data = data;
            } else {
                this.data.mergeFrom(data, merge);
            }
        }
    }

    public void setCountMap(Map<String, Integer> countMap){
        this.countMap = countMap;
    }

    public Map<String, Integer> getCountMap(){
        return this.countMap;
    }
}
