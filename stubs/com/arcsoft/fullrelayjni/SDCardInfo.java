package com.arcsoft.fullrelayjni;

/*
 * Stand-in for the data types of the maker's native relay SDK (com.arcsoft.fullrelayjni.SDCardInfo):
 * a camera's SD-card size. Plain data holder.
 */
public class SDCardInfo {

    public static class SDCardUsage {
        public long totalsize;
        public long freesize;
    }
}
