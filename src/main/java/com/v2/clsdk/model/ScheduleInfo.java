/*
 * Holds one camera recording schedule and converts it to and from the ValueInfo record. Times are
 * kept as strings of Unix seconds, and the weekday mask is held in camera-local days. parse shifts
 * the incoming UTC mask into camera days, while toValueInfo and toString shift it back through
 * getUtcRepeat. Both shifts read startTime and the CameraInfo given at construction, so startTime
 * must be in place before a mask is converted. The is*Repeat checks, addRepeat and the formatting
 * helpers all work on the camera-day mask.
 */
package com.v2.clsdk.model;

import android.content.Context;

import com.arcsoft.esd.ValueInfo;
import com.v2.clsdk.ClLogger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ScheduleInfo {
    // 开启
    private boolean status;
    // valueId
    private int valueId;
    // 触发开始时间
    private String activeStartTime;
    // 触发结束时间
    private String activeEndTime;
    // 录制开始时间, 以后则每天循环
    private String startTime;
    // 录制结束时间, 以后则每天循环
    private String endTime;
    /**
     * Copied to and from ValueInfo unchanged; nothing in this class reads its value.
     */
    private int repeatType;
    // 循环类型，二进制方式 1-127
    private int repeat;

    /**
     * Supplies the camera time zone for formatting, all-day checks and day shifting; when null,
     * the repeat mask passes through unshifted and isAllDay returns false.
     */
    private CameraInfo cameraInfo;

    /**
     * Only update2UtcRepeat reads this field; formatStartTime, formatEndTime, isAllDay and parse
     * take their own Context argument instead.
     */
    private Context context;

    /**
     * Used only by clone, which assigns the fields itself.
     */
    private ScheduleInfo() {

    }

    /**
     * All four times start as the current moment in Unix seconds, so start and end coincide until
     * setters change them; valueId starts at -1 and the repeat mask is empty.
     */
    public ScheduleInfo(Context context, CameraInfo cameraInfo) {
        String currentTime = String.valueOf(System.currentTimeMillis() / 1000);
        this.status = true;
        this.valueId = -1;
        this.activeStartTime = currentTime;
        this.activeEndTime = currentTime;
        this.startTime = currentTime;
        this.endTime = currentTime;
        this.repeatType = 0;
        this.repeat = 0;

        this.cameraInfo = cameraInfo;
        this.context = context;
    }

    /**
     * Order matters: startTime must be assigned before updateToCameraRepeat runs, because the
     * shift depends on which calendar date that start falls on in UTC versus the camera zone.
     * Example: a UTC mask of 0x04 (Tuesday) with a start at 02:00 UTC, for a camera five hours
     * behind UTC, lands on Monday locally, so preRepeatDay turns it into 0x02.
     */
    public static ScheduleInfo parse(Context context, ValueInfo valueInfo, CameraInfo cameraInfo) {
        ScheduleInfo scheduleInfo = new ScheduleInfo(context, cameraInfo);
        scheduleInfo.status = valueInfo.bStatus;
        scheduleInfo.valueId= valueInfo.iValueId;
        scheduleInfo.activeStartTime = valueInfo.sActiveStartTime;
        scheduleInfo.activeEndTime = valueInfo.sActiveEndTime;
        scheduleInfo.startTime = valueInfo.sStartTime;
        scheduleInfo.endTime = valueInfo.sEndTime;
        scheduleInfo.repeat = scheduleInfo.updateToCameraRepeat(context, valueInfo.iRepeat);
        scheduleInfo.repeatType = valueInfo.iRepeatType;
        return scheduleInfo;
    }

    public boolean getStatus() {
        return status;
    }

    public int getValueId() {
        return valueId;
    }

    public void setValueId(int valueId) {
        this.valueId = valueId;
    }

    public String getActiveStartTime() {
        return activeStartTime;
    }

    public void setActiveStartTime(String activeStartTime) {
        this.activeStartTime = activeStartTime;
    }

    public String getActiveEndTime() {
        return activeEndTime;
    }

    public void setActiveEndTime(String activeEndTime) {
        this.activeEndTime = activeEndTime;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Formats startTime in the camera time zone. A DateFormat passed in has its time zone
     * overwritten as a side effect. Without one, the result is 24-hour hour and minute, e.g. a
     * camera-local 08:30 start gives "08:30". A non-numeric startTime makes parseLong throw
     * NumberFormatException.
     */
    public String formatStartTime(Context context, CameraInfo cameraInfo, DateFormat dateFormat) {
        String ret = "";
        if (dateFormat != null) {
            dateFormat.setTimeZone(cameraInfo.getTimeZone(context));
            // startTime holds seconds, so it is scaled by 1000 to the milliseconds Date expects.
            ret = dateFormat.format(new Date(Long.parseLong(this.startTime) * 1000));
        } else {
            SimpleDateFormat dateFormat1 = new SimpleDateFormat("HH:mm");
            dateFormat1.setTimeZone(cameraInfo.getTimeZone(context));
            ret = dateFormat1.format(new Date(Long.parseLong(this.startTime) * 1000));
        }
        return ret;
    }

    /**
     * Because activeStartTime follows along, call setActiveStartTime afterwards if the two must
     * differ.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
        // 触发开始时间同步改变
        this.activeStartTime = startTime;
    }

    /**
     * True only when both start and end sit exactly on 00:00:00 in the camera zone, i.e. a
     * midnight-to-midnight span; an end at 23:59:00 gives false. Dates are ignored, so a start and
     * end on the same midnight also count.
     */
    public boolean isAllDay(Context context, CameraInfo cameraInfo) {
        if (cameraInfo != null) {
            TimeZone timeZone = cameraInfo.getTimeZone(context);
            Calendar startTime = Calendar.getInstance(timeZone);
            startTime.setTimeInMillis(Long.parseLong(this.startTime) * 1000);
            int startHour = startTime.get(Calendar.HOUR_OF_DAY);
            int startMinute = startTime.get(Calendar.MINUTE);
            int startSecond = startTime.get(Calendar.SECOND);

            Calendar endTime = Calendar.getInstance(timeZone);
            endTime.setTimeInMillis(Long.parseLong(this.endTime) * 1000);
            int endHour = endTime.get(Calendar.HOUR_OF_DAY);
            int endMinute = endTime.get(Calendar.MINUTE);
            int endSecond = endTime.get(Calendar.SECOND);
            ClLogger.logDebug("TestSchedule", String.format("SH=[%s], SM=[%s], SS=[%s], EH=[%s], EM=[%s], ES=[%s]",
                    startHour, startMinute, startSecond, endHour, endMinute, endSecond));
            if (startHour == 0 && startMinute == 0 && startSecond == 0
                    && endHour == 0 && endMinute == 0 && endSecond == 0) {
                return true;
            }
        }
        return false;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Like setStartTime, this overwrites activeEndTime; set that afterwards if it must differ.
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
        // 触发结束时间同步改变
        this.activeEndTime = endTime;
    }

    /**
     * Same as formatStartTime but for endTime, including the time zone side effect on a passed
     * DateFormat.
     */
    public String formatEndTime(Context context, CameraInfo cameraInfo, DateFormat dateFormat) {
        String ret = "";
        if (dateFormat != null) {
            dateFormat.setTimeZone(cameraInfo.getTimeZone(context));
            ret = dateFormat.format(new Date(Long.parseLong(this.endTime) * 1000));
        } else {
            SimpleDateFormat dateFormat1 = new SimpleDateFormat("HH:mm");
            dateFormat1.setTimeZone(cameraInfo.getTimeZone(context));
            ret = dateFormat1.format(new Date(Long.parseLong(this.endTime) * 1000));
        }
        return ret;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    /**
     * 获取按照UTC的排期记录
     */
    public int getUtcRepeat() {
        // The stored mask is in camera days; this returns the UTC-day version without changing the
        // field.
        return update2UtcRepeat(this.repeat);
    }

    /**
     * 设置周几的排期，周日是1，周一是2
     */
    public void setRepeat(int repeat) {
        // The value is stored as given, with no day shift.
        this.repeat = repeat;
    }

    /**
     * Shifts the mask one day when startTime falls on a different calendar date in UTC than in the
     * camera zone. Year is compared first so a year boundary still orders correctly. Example:
     * camera eight hours ahead of UTC, start 05:00 Monday local is 21:00 Sunday UTC, so UTC is
     * earlier and 0x02 (Monday) becomes 0x01 (Sunday). Zones whose raw offset equals UTC's skip
     * the check.
     */
    private int update2UtcRepeat(int repeat) {
        int utcRepeat = repeat;
        if (cameraInfo != null) {
            TimeZone timeZone = TimeZone.getTimeZone("UTC");
            TimeZone cameraTimeZone = cameraInfo.getTimeZone(this.context);
            if (timeZone.getRawOffset() != cameraTimeZone.getRawOffset()) {
                Calendar utcStartTime = Calendar.getInstance(timeZone);
                utcStartTime.setTimeInMillis(Long.parseLong(this.startTime) * 1000);

                Calendar cameraStartTime = Calendar.getInstance(cameraTimeZone);
                cameraStartTime.setTimeInMillis(Long.parseLong(this.startTime) * 1000);
                // 如果UTC时间的日期和camera时间的日期不一致，则需要重新生成Repeat
                if (utcStartTime.get(Calendar.YEAR) > cameraStartTime.get(Calendar.YEAR)) {
                    utcRepeat = nextRepeatDay(utcRepeat);
                } else if (utcStartTime.get(Calendar.YEAR) < cameraStartTime.get(Calendar.YEAR)){
                    utcRepeat = preRepeatDay(utcRepeat);
                } else if (utcStartTime.get(Calendar.DAY_OF_YEAR) > cameraStartTime.get(Calendar.DAY_OF_YEAR)){
                    utcRepeat = nextRepeatDay(utcRepeat);
                } else if (utcStartTime.get(Calendar.DAY_OF_YEAR) < cameraStartTime.get(Calendar.DAY_OF_YEAR)){
                    utcRepeat = preRepeatDay(utcRepeat);
                }
            }
        }
        return utcRepeat;
    }

    /**
     * The inverse of update2UtcRepeat: the same date comparison picks the opposite direction, so
     * converting to camera days and back gives the starting mask for the same startTime and zone.
     * It reads this.startTime and this.cameraInfo, so both must already be set.
     */
    private int updateToCameraRepeat(Context context, int repeat) {
        int cameraRepeat = repeat;

        if (cameraInfo != null) {
            TimeZone timeZone = TimeZone.getTimeZone("UTC");
            TimeZone cameraTimeZone = cameraInfo.getTimeZone(context);
            if (timeZone.getRawOffset() != cameraTimeZone.getRawOffset()) {
                Calendar utcStartTime = Calendar.getInstance(timeZone);
                utcStartTime.setTimeInMillis(Long.parseLong(this.startTime) * 1000);

                Calendar cameraStartTime = Calendar.getInstance(cameraTimeZone);
                cameraStartTime.setTimeInMillis(Long.parseLong(this.startTime) * 1000);
                // 如果UTC时间的日期和camera时间的日期不一致，则需要重新生成Repeat
                if (utcStartTime.get(Calendar.YEAR) > cameraStartTime.get(Calendar.YEAR)) {
                    cameraRepeat = preRepeatDay(cameraRepeat);
                } else if (utcStartTime.get(Calendar.YEAR) < cameraStartTime.get(Calendar.YEAR)){
                    cameraRepeat = nextRepeatDay(cameraRepeat);
                } else if (utcStartTime.get(Calendar.DAY_OF_YEAR) > cameraStartTime.get(Calendar.DAY_OF_YEAR)){
                    cameraRepeat = preRepeatDay(cameraRepeat);
                } else if (utcStartTime.get(Calendar.DAY_OF_YEAR) < cameraStartTime.get(Calendar.DAY_OF_YEAR)){
                    cameraRepeat = nextRepeatDay(cameraRepeat);
                }
            }
        }
        return cameraRepeat;
    }


    /**
     * Rotates the 7-bit mask one day earlier: each bit moves down one place and Sunday (0x01)
     * wraps round to Saturday (0x40). Example: 0x03 (Sunday and Monday) becomes 0x41 (Sunday and
     * Saturday). Bits above 0x7F are dropped.
     */
    private int preRepeatDay(int day) {
        // 周日开启时右移后循环到周六
        int isSet = (day & 0x00000001) == 0x00000001 ? 1 : 0;
        int preDays;
        if (isSet != 0) {
             preDays = ((day >> 1) | 0x00000040) & 0x0000007F;
        } else {
            preDays = ((day >> 1) & 0xFFFFFFBF) & 0x0000007F;
        }
        return preDays;
    }

    /**
     * Rotates the mask one day later, the exact inverse of preRepeatDay: Saturday (0x40) wraps to
     * Sunday (0x01). Example: 0x41 becomes 0x03, since the final & 0x7F drops the bit shifted past
     * Saturday.
     */
    private int nextRepeatDay(int days) {
        // 周六开启时左移后循环到周日
        int isSet = (days & 0x00000040) == 0x00000040 ? 1 : 0;
        int nextDays;
        if (isSet != 0) {
            nextDays = ((days << 1) | 0x00000001) & 0x0000007F;
        } else {
            nextDays = ((days << 1) & 0xFFFFFFFE) & 0x0000007F;
        }
        return nextDays;
    }

    public int getRepeat() {
        return repeat;
    }

    /**
     * OR-ing means that adding a day already in the mask changes nothing.
     */
    public void addRepeat(int day) {
        this.repeat |= day;
    }

    public void removeRepeat(int day) {
        this.repeat = this.repeat ^ day;
    }

    /**
     * 星期天
     */
    public boolean isSundayRepeat() {
        // The day checks each test one bit: Sunday 0x01, Monday 0x02, and so on up to Saturday
        // 0x40.
        return (this.repeat & 0x00000001) == 0x00000001 ? true : false;
    }

    /**
     * 星期一
     */
    public boolean isMondayRepeat() {
        return (this.repeat & 0x00000002) == 0x00000002 ? true : false;
    }

    /**
     * 星期二
     */
    public boolean isTuesdayRepeat() {
        return (this.repeat & 0x00000004) == 0x00000004 ? true : false;
    }

    /**
     * 星期三
     */
    public boolean isWednesdayRepeat() {
        return (this.repeat & 0x00000008) == 0x00000008 ? true : false;
    }

    /**
     * 星期四
     */
    public boolean isThursdayRepeat() {
        return (this.repeat & 0x00000010) == 0x00000010 ? true : false;
    }

    /**
     * 星期五
     */
    public boolean isFridayRepeat() {
        return (this.repeat & 0x00000020) == 0x00000020 ? true : false;
    }

    /**
     * 星期六
     */
    public boolean isSaturdayRepeat() {
        return (this.repeat & 0x00000040) == 0x00000040 ? true : false;
    }

    public boolean isAllDaysRepeat() {
        // True only when all seven day bits (0x7F) are set; higher bits are ignored.
        return (this.repeat & 0x0000007F) == 0x0000007F ? true : false;
    }

    public boolean isNoneDayRepeat() {
        // OR with zero leaves the mask as it is, so this is true only when repeat is exactly 0.
        return (this.repeat | 0x00000000) == 0x00000000 ? true : false;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * The repeat mask is converted to UTC days, while times are passed as the same strings; parse
     * on the result recovers the camera-day mask.
     */
    public ValueInfo toValueInfo() {
        ValueInfo valueInfo = new ValueInfo();
        valueInfo.bStatus = this.status;
        valueInfo.iValueId = this.valueId;
        valueInfo.iRepeat = this.getUtcRepeat();
        valueInfo.iRepeatType = this.repeatType;
        valueInfo.sStartTime = this.startTime;
        valueInfo.sEndTime = this.endTime;
        valueInfo.sActiveStartTime = this.activeStartTime;
        valueInfo.sActiveEndTime = this.activeEndTime;

        return  valueInfo;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // Repeat is printed in UTC days, as toValueInfo sends it, not as the stored camera-day
        // value.
        stringBuilder.append("[")
        .append(String.format("Status=%s, ", this.status))
        .append(String.format("ValueId=%s, ", this.valueId))
        .append(String.format("Repeat=%s, ", this.getUtcRepeat()))
        .append(String.format("RepeatType=%s, ", this.repeatType))
        .append(String.format("StartTime=%s, ", this.startTime))
        .append(String.format("EndTime=%s, ", this.endTime))
        .append(String.format("ActiveStartTime=%s, ", this.activeStartTime))
        .append(String.format("ActiveEndTime=%s", this.activeEndTime))
        .append("]");

        return stringBuilder.toString();
    }

    @Override
    public ScheduleInfo clone() {
        // cameraInfo is shared by reference, so the copy and the original refer to the same
        // camera.
        ScheduleInfo newOne = new ScheduleInfo();
        newOne.status = this.status;
        newOne.valueId = this.valueId;
        newOne.activeStartTime = this.activeStartTime;
        newOne.activeEndTime = this.activeEndTime;
        newOne.startTime = this.startTime;
        newOne.endTime = this.endTime;
        newOne.repeatType = this.repeatType;
        newOne.repeat = this.repeat;
        newOne.cameraInfo = this.cameraInfo;
        return newOne;
    }
}
