/*
 * Reads time zone lists from XML resources into maps keyed id, name, gmt and offset, and answers
 * lookups on them. readZones and readUsZones parse the two resources, and addZone builds each map
 * using the zone's offset at the current moment. getZones and getUsZones sort the result by offset
 * or by name with MapKeyComparator. getZoneName parses the resource on every call, while
 * getCachedZoneName reads a static list that stays empty until loadCachedZones fills it. The
 * remaining methods split stored zone values, format a zone's offset and map an id onto one the
 * platform knows.
 */
package com.arcsoft.closeli.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.arcsoft.closeli.Logger;
import com.loosafe17see.ali.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParserException;

public class TimeZoneUtils {
    /**
     * Shared by loadCachedZones and getCachedZoneName; lookups return an empty string until the
     * list is loaded.
     */
    private static List<HashMap<String, Object>> cachedZones = new ArrayList();

    public static TimeZone toTimeZone(Object zone) {
        return TimeZone.getTimeZone((String) ((Map) zone).get("id"));
    }

    private static List<HashMap<String, Object>> readZones(Context context) {
        List<HashMap<String, Object>> myData = new ArrayList();
        long date = Calendar.getInstance().getTimeInMillis();
        try {
            XmlResourceParser xrp = context.getResources().getXml(R.xml.timezones);
            // Event type 2 is START_TAG, 3 is END_TAG and 1 is END_DOCUMENT. These two steps skip
            // to the root element's start tag and then step past it.
            while (xrp.next() != 2) {
            }
            xrp.next();
            // The loop runs until the root's end tag. Each pass finds the next child start tag,
            // and returns early at the end of the document.
            while (xrp.getEventType() != 3) {
                while (xrp.getEventType() != 2) {
                    if (xrp.getEventType() == 1) {
                        return myData;
                    }
                    xrp.next();
                }
                if (xrp.getName().equals("timezone")) {
                    // The first attribute is taken as the id and the element text as the display
                    // name. nextText leaves the parser on the element's end tag.
                    String id = xrp.getAttributeValue(0);
                    addZone(myData, id, xrp.nextText(), date);
                }
                // For an element that is not a timezone, this skips ahead to the next end tag
                // before stepping past it.
                while (xrp.getEventType() != 3) {
                    xrp.next();
                }
                xrp.next();
            }
            // On a parse or read error, the zones gathered so far are still returned.
            xrp.close();
        } catch (XmlPullParserException xppe) {
            Logger.info("ZonePicker", "Ill-formatted timezones.xml file");
        } catch (IOException ioe) {
            Logger.info("ZonePicker", "Unable to read timezones.xml file");
        }
        return myData;
    }

    /**
     * Parses the US resource the same way readZones parses the general one.
     */
    private static List<HashMap<String, Object>> readUsZones(Context context) {
        List<HashMap<String, Object>> myData = new ArrayList();
        long date = Calendar.getInstance().getTimeInMillis();
        try {
            XmlResourceParser xrp = context.getResources().getXml(R.xml.timezones_us);
            while (xrp.next() != 2) {
            }
            xrp.next();
            while (xrp.getEventType() != 3) {
                while (xrp.getEventType() != 2) {
                    if (xrp.getEventType() == 1) {
                        return myData;
                    }
                    xrp.next();
                }
                if (xrp.getName().equals("timezone")) {
                    String id = xrp.getAttributeValue(0);
                    addZone(myData, id, xrp.nextText(), date);
                }
                while (xrp.getEventType() != 3) {
                    xrp.next();
                }
                xrp.next();
            }
            xrp.close();
        } catch (XmlPullParserException xppe) {
            Logger.info("ZonePicker", "Ill-formatted timezones.xml file");
        } catch (IOException ioe) {
            Logger.info("ZonePicker", "Unable to read timezones.xml file");
        }
        return myData;
    }

    public static String getZoneName(Context context, String zoneId) {
        if (!TextUtils.isEmpty(zoneId)) {
            Iterator<HashMap<String, Object>> iterator = readZones(context).iterator();
            while (iterator.hasNext()) {
                HashMap<String, Object> map = iterator.next();
                String id = (String) map.get("id");
                // Returns the name of the first zone whose id is exactly equal. With no match or
                // an empty id, it returns an empty string.
                if (zoneId.equals(id)) {
                    return (String) map.get("name");
                }
            }
        }
        return "";
    }

    public static List<HashMap<String, Object>> getZones(Context context, boolean byName) {
        // Offsets are Integers and names are Strings, so either key sorts ascending with
        // MapKeyComparator. A fresh list is parsed on each call.
        String sortKey = "offset";
        if (byName) {
            sortKey = "name";
        }
        MapKeyComparator mapKeyComparator = new MapKeyComparator(sortKey);
        List<HashMap<String, Object>> list = readZones(context);
        Collections.sort(list, mapKeyComparator);
        return list;
    }

    public static List<HashMap<String, Object>> getUsZones(Context context, boolean byName) {
        String sortKey = "offset";
        if (byName) {
            sortKey = "name";
        }
        MapKeyComparator mapKeyComparator = new MapKeyComparator(sortKey);
        List<HashMap<String, Object>> list = readUsZones(context);
        Collections.sort(list, mapKeyComparator);
        return list;
    }

    private static void addZone(List<HashMap<String, Object>> myData, String id, String displayName, long date) {
        HashMap<String, Object> map = new HashMap();
        map.put("id", id);
        map.put("name", displayName);
        // The offset is taken at the given moment, so it includes any daylight saving time in
        // force then.
        int offset = TimeZone.getTimeZone(id).getOffset(date);
        int p = Math.abs(offset);
        StringBuilder name = new StringBuilder();
        name.append("GMT");
        if (offset < 0) {
            name.append('-');
        } else {
            name.append('+');
        }
        name.append(p / 3600000);
        name.append(':');
        // Example: an offset of -18000000 ms gives 5 hours and 0 minutes, so "GMT-5:00"; 19800000
        // ms gives 5 hours and 30 minutes, so "GMT+5:30". A zero offset gets a plus sign.
        int min = (p / 60000) % 60;
        if (min < 10) {
            name.append('0');
        }
        name.append(min);
        map.put("gmt", name.toString());
        map.put("offset", Integer.valueOf(offset));
        myData.add(map);
    }

    /**
     * Builds the same GMT string as addZone, for the given zone at the current time.
     */
    public static String formatGmtOffset(TimeZone tz) {
        long date = Calendar.getInstance().getTimeInMillis();
        int offset = tz.getOffset(date);
        int p = Math.abs(offset);
        StringBuilder name = new StringBuilder();
        name.append("GMT");
        if (offset < 0) {
            name.append('-');
        } else {
            name.append('+');
        }
        name.append(p / 3600000);
        name.append(':');
        int min = (p / 60000) % 60;
        if (min < 10) {
            name.append('0');
        }
        name.append(min);
        return name.toString();
    }

    public static String getZoneNameForValue(Context context, String zone) {
        if (!TextUtils.isEmpty(zone)) {
            // The zone id is the text before the first space; example: "Asia/Tokyo GMT+9:00" looks
            // up "Asia/Tokyo". A value starting with a space yields an empty first token and an
            // empty result.
            String[] timeZones = zone.split(" ");
            if (timeZones != null && timeZones.length > 0) {
                String str = timeZones[0];
                if (!TextUtils.isEmpty(str)) {
                    return getZoneName(context, str);
                }
            }
        }
        return "";
    }

    public static String getZoneIdFromValue(Context context, String zone) {
        if (!TextUtils.isEmpty(zone)) {
            String[] timeZones = zone.split(" ");
            if (timeZones != null && timeZones.length > 0) {
                // Example: "Asia/Tokyo GMT+9:00" gives "Asia/Tokyo". The id is not checked against
                // the platform.
                return timeZones[0];
            }
        }
        return "";
    }

    public static String matchAvailableId(String timeZoneId) {
        String[] availableIDs = TimeZone.getAvailableIDs();
        if (!TextUtils.isEmpty(timeZoneId)) {
            int length = availableIDs.length;
            int i = 0;
            while (i < length) {
                String id = availableIDs[i];
                // Returns the first platform id, in the order getAvailableIDs lists them, that is
                // a prefix of the given value. With no match or an empty value, the device's
                // default zone id is returned.
                if (!timeZoneId.startsWith(id)) {
                    i++;
                } else {
                    return id;
                }
            }
        }
        return TimeZone.getDefault().getID();
    }

    public static void loadCachedZones(Context context) {
        // Must run before getCachedZoneName can find anything. Each call replaces the list with a
        // fresh parse.
        cachedZones = readZones(context);
    }

    public static String getCachedZoneName(String zoneId) {
        if (!TextUtils.isEmpty(zoneId)) {
            Iterator<HashMap<String, Object>> iterator = cachedZones.iterator();
            while (iterator.hasNext()) {
                HashMap<String, Object> map = iterator.next();
                String id = (String) map.get("id");
                if (zoneId.equals(id)) {
                    return (String) map.get("name");
                }
            }
        }
        return "";
    }
}
