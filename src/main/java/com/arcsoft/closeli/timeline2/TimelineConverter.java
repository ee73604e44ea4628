/*
 * Copies a timeline query result from TimelineDef structures into LecamCloudDef structures field
 * by field. Thumbnails become CoreCloudDef objects. convertOutTimeLine is the only public entry;
 * it walks the event and section arrays, and each event walks its thumbnail array. Null inputs at
 * any level give null outputs, and every element is converted at the same index, so array lengths
 * and positions match the source.
 */
package com.arcsoft.closeli.timeline2;

import com.arcsoft.coreapi.sdk.CoreCloudDef;
import com.arcsoft.coreapi.sdk.LecamCloudDef;
import com.arcsoft.fullrelayjni.TimelineDef;

public class TimelineConverter {
    /**
     * Returns null for a null item. Example: a source with 3 events, the second null, and a null
     * section array yields eventInfo of length 3 with null at index 1, while sectionInfo keeps the
     * value the new object was built with.
     */
    public static LecamCloudDef.OutTimeLineParam convertOutTimeLine(TimelineDef.OutTimeLineParam item) {
        LecamCloudDef.OutTimeLineParam itemFinally;
        if (item != null) {
            itemFinally = new LecamCloudDef.OutTimeLineParam();
            itemFinally.bHasMore = item.bHasMore;
            itemFinally.llEndTime = item.llEndTime;
            itemFinally.llPageSize = item.llPageSize;
            itemFinally.llStartTime = item.llStartTime;
            itemFinally.szDeviveID = item.szDeviveID;
            itemFinally.szDownloadServer = item.szDownloadServer;
            if (item.eventInfo != null) {
                // A new array is created, so the result never shares array instances with the
                // source; an empty source array gives an empty one.
                itemFinally.eventInfo = new LecamCloudDef.EventInfo[item.eventInfo.length];
                for (int index = 0; index < item.eventInfo.length; index++) {
                    itemFinally.eventInfo[index] = convertEventInfo(item.eventInfo[index]);
                }
            }
            if (item.sectionInfo != null) {
                itemFinally.sectionInfo = new LecamCloudDef.SectionInfo[item.sectionInfo.length];
                for (int index = 0; index < item.sectionInfo.length ; index++) {
                    itemFinally.sectionInfo[index] = convertSectionInfo(item.sectionInfo[index]);
                }
            }

        } else {
            itemFinally = null;
        }
        return itemFinally;
    }

    /**
     * Returns null for a null element, so the caller's slot stays null at that index. Scalars and
     * strings are copied directly.
     */
    private static LecamCloudDef.EventInfo convertEventInfo(TimelineDef.EventInfo item) {
        LecamCloudDef.EventInfo itemFinally;
        if (item != null) {
            itemFinally = new LecamCloudDef.EventInfo();
            itemFinally.llEndTime = item.llEndTime;
            itemFinally.llStartTime = item.llStartTime;
            itemFinally.lStatus = item.lStatus;
            itemFinally.szCKey = item.szCKey;
            itemFinally.szDownloadServer = item.szDownloadServer;
            itemFinally.szEventId = item.szEventId;
            itemFinally.szName = item.szName;
            itemFinally.szPersonId = item.szPersonId;
            itemFinally.szTag = item.szTag;
            itemFinally.szType = item.szType;
            // Thumbnails are converted one level deeper; a null source array leaves the field as
            // constructed.
            if (item.thumbnailInfo != null) {
                itemFinally.thumbnailInfo = new CoreCloudDef.ThumbnailInfo[item.thumbnailInfo.length];
                for (int index = 0; index < item.thumbnailInfo.length; index++) {
                    itemFinally.thumbnailInfo[index] = convertThumbnailInfo(item.thumbnailInfo[index]);
                }
            }
        } else {
            itemFinally = null;
        }
        return itemFinally;
    }

    /**
     * Copies only the section id and its start and end times.
     */
    private static LecamCloudDef.SectionInfo convertSectionInfo(TimelineDef.SectionInfo item) {
        LecamCloudDef.SectionInfo itemFinally;
        if (item != null) {
            itemFinally = new LecamCloudDef.SectionInfo();
            itemFinally.llEndTime = item.llEndTime;
            itemFinally.llStartTime = item.llStartTime;
            itemFinally.szSectionId = item.szSectionId;
        } else {
            itemFinally = null;
        }

        return itemFinally;
    }

    /**
     * Copies the three identifier and size strings; a null entry gives a null slot in the
     * thumbnail array.
     */
    private static CoreCloudDef.ThumbnailInfo convertThumbnailInfo(TimelineDef.ThumbnailInfo item) {
        CoreCloudDef.ThumbnailInfo itemFinally;
        if (item != null) {
            itemFinally = new CoreCloudDef.ThumbnailInfo();
            itemFinally.szFileId = item.szFileId;
            itemFinally.szSize = item.szSize;
            itemFinally.szThumbnailID = item.szThumbnailID;
        } else {
            itemFinally = null;
        }

        return itemFinally;
    }
}
