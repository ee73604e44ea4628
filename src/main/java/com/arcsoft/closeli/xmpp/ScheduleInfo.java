/*
 * Wraps the SDK schedule model with the fields the screens need, and passes most accessors
 * straight through to the SDK's getters and setters. Instances come from three routes:
 * fromValueInfo parses a server value, copy duplicates one for editing, and CREATOR rebuilds one
 * from a Parcel. The parcel form carries the camera only by its source id and looks the camera up
 * again on read. writeToParcel and createFromParcel must keep the same field order. Weekdays are
 * bits of the SDK repeat value, which getWeekdaysText turns into localized short day names.
 */
package com.arcsoft.closeli.xmpp;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.esd.ValueInfo;
import com.v2.clsdk.model.CameraInfo;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * One schedule of a camera (turn off, alerts, mute or cloud recording) as the setting screens use
 * it: the SDK's ScheduleInfo (times, weekdays, on/off) plus a name, the turn type (1 = turn on /
 * send, else turn off / do not send), the list selection, and the camera it belongs to. It is
 * Parcelable so that schedule lists can be handed between screens.
 */
public class ScheduleInfo extends com.v2.clsdk.model.ScheduleInfo implements Parcelable {
    /**
     * Kept here as well as handed to the SDK constructor, so copy and getTimeText can reuse it.
     */
    private final CameraDevice camera;
    /**
     * Never null: it starts empty, and setName turns null into an empty string.
     */
    private String name = "";
    private int turnType;
    private boolean selected;

    public ScheduleInfo(CameraDevice camera) {
        super(IPCamApplication.getAppContext(), camera);
        this.camera = camera;
    }

    public static ScheduleInfo fromValueInfo(ValueInfo valueInfo, CameraDevice camera) {
        ScheduleInfo info = new ScheduleInfo(camera);
        // parse returns the SDK type, not this subclass, so its fields are copied into a new
        // instance. Name, turn type and selection keep their defaults.
        com.v2.clsdk.model.ScheduleInfo parsed = com.v2.clsdk.model.ScheduleInfo.parse(
                IPCamApplication.getAppContext(), valueInfo, camera);
        info.copyTimes(parsed);
        return info;
    }

    /**
     * Copies only the SDK fields; copy handles the fields of this class separately.
     */
    private void copyTimes(com.v2.clsdk.model.ScheduleInfo from) {
        setStatus(from.getStatus());
        setValueId(from.getValueId());
        setStartTime(from.getStartTime());
        setEndTime(from.getEndTime());
        setActiveStartTime(from.getActiveStartTime());
        setActiveEndTime(from.getActiveEndTime());
        setRepeatType(from.getRepeatType());
        setRepeat(from.getRepeat());
    }

    public ScheduleInfo copy() {
        // The copy shares the same camera object but duplicates the times, weekdays, status and
        // this class's own fields, so edits to those leave the original unchanged.
        ScheduleInfo info = new ScheduleInfo(camera);
        info.copyTimes(this);
        info.name = name;
        info.turnType = turnType;
        info.selected = selected;
        return info;
    }

    public CameraDevice getCamera() {
        return camera;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public String getTitle() {
        return name;
    }

    public int getTurnType() {
        return turnType;
    }

    public void setTurnType(int turnType) {
        this.turnType = turnType;
    }

    public int getActionType() {
        return turnType;
    }

    public boolean isEnabled() {
        return getStatus();
    }

    public void setEnabled(boolean enabled) {
        setStatus(enabled);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** The delete-mode cover is shown over the selected rows. */
    public boolean isCoverVisible() {
        return selected;
    }

    /** day: 1 Sunday, 2 Monday, 4 Tuesday ... 64 Saturday. */
    public void addWeekday(int day) {
        addRepeat(day);
    }

    public void removeWeekday(int day) {
        // removeRepeat is called only when that day's bit is set in the repeat mask.
        if ((getRepeat() & day) != 0) {
            removeRepeat(day);
        }
    }

    public boolean isSundaySelected() {
        return isSundayRepeat();
    }

    public boolean isMondaySelected() {
        return isMondayRepeat();
    }

    public boolean isTuesdaySelected() {
        return isTuesdayRepeat();
    }

    public boolean isWednesdaySelected() {
        return isWednesdayRepeat();
    }

    public boolean isThursdaySelected() {
        return isThursdayRepeat();
    }

    public boolean isFridaySelected() {
        return isFridayRepeat();
    }

    public boolean isSaturdaySelected() {
        return isSaturdayRepeat();
    }

    public boolean isAllWeekdaysSelected() {
        return isAllDaysRepeat();
    }

    public boolean isNoWeekdaySelected() {
        return isNoneDayRepeat();
    }

    public String getStartTimeText(Context context, CameraInfo cameraInfo, DateFormat format) {
        return formatStartTime(context, cameraInfo, format);
    }

    /** The start time when start is true, else the end time, in the camera's time zone. */
    public String getTimeText(Context context, CameraInfo cameraInfo, DateFormat format, boolean start) {
        return start ? formatStartTime(context, cameraInfo, format) : formatEndTime(context, cameraInfo, format);
    }

    /** "start - end" in the camera's time zone, 24-hour when use24Hour, with the weekdays if asked. */
    public String getTimeText(boolean withWeekdays, boolean use24Hour) {
        Context context = IPCamApplication.getAppContext();
        // "hh:mm a" is a 12-hour clock with an AM/PM marker; "HH:mm" is a 24-hour clock.
        DateFormat format = new SimpleDateFormat(use24Hour ? "HH:mm" : "hh:mm a");
        String text = formatStartTime(context, camera, format) + " - "
                + formatEndTime(context, camera, (DateFormat) format.clone());
        if (withWeekdays) {
            String days = getWeekdaysText();
            // Weekdays are appended after one space only when at least one is set, so a schedule
            // with no day bits gets no trailing space.
            if (!TextUtils.isEmpty(days)) {
                text = text + " " + days;
            }
        }
        return text;
    }

    /** The times followed by the weekdays; use24Hour as in getTimeText. */
    public String getSummary(boolean use24Hour) {
        return getTimeText(true, use24Hour);
    }

    private String getWeekdaysText() {
        String[] names = new DateFormatSymbols().getShortWeekdays();
        int[] days = {Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
                Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY};
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < days.length; i++) {
            // Bit i of the repeat mask maps to days[i]. A mask of 34 (2 + 32) sets bits 1 and 5,
            // giving the short names of Monday and Friday joined by a space. getShortWeekdays is
            // indexed by Calendar day constants, which is why names is read through days.
            if ((getRepeat() & (1 << i)) != 0) {
                if (builder.length() > 0) {
                    builder.append(' ');
                }
                builder.append(names[days[i]]);
            }
        }
        return builder.toString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the camera's source id is written. A schedule without a camera writes null, which
        // createFromParcel reads back as no camera.
        dest.writeString(camera != null ? camera.getSrcId() : null);
        dest.writeInt(getStatus() ? 1 : 0);
        dest.writeInt(getValueId());
        dest.writeString(getStartTime());
        dest.writeString(getEndTime());
        dest.writeString(getActiveStartTime());
        dest.writeString(getActiveEndTime());
        dest.writeInt(getRepeatType());
        dest.writeInt(getRepeat());
        // CREATOR must read the fields back in exactly this order.
        dest.writeString(name);
        dest.writeInt(turnType);
        dest.writeInt(selected ? 1 : 0);
    }

    public static final Creator<ScheduleInfo> CREATOR = new Creator<ScheduleInfo>() {
        @Override
        public ScheduleInfo createFromParcel(Parcel in) {
            String srcId = in.readString();
            ScheduleInfo info = new ScheduleInfo(
                    srcId != null ? CameraManager.getInstance().getCameraInfo(srcId) : null);
            info.setStatus(in.readInt() == 1);
            info.setValueId(in.readInt());
            info.setStartTime(in.readString());
            info.setEndTime(in.readString());
            info.setActiveStartTime(in.readString());
            info.setActiveEndTime(in.readString());
            info.setRepeatType(in.readInt());
            info.setRepeat(in.readInt());
            info.name = in.readString();
            info.turnType = in.readInt();
            // Booleans travel as ints: 1 is true, anything else false.
            info.selected = in.readInt() == 1;
            return info;
        }

        @Override
        public ScheduleInfo[] newArray(int size) {
            return new ScheduleInfo[size];
        }
    };
}
