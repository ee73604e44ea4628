/*
 * Immutable progress report for one srcId's download, created only through parse, which passes its
 * three arguments to the private constructor.
 */
package com.v2.clsdk.model;

public class DownloadProgressInfo {
    /**
     * Nothing ties the two sizes together: parse(id, 512, 2048) reports 512 downloaded of 2048.
     */
    public static DownloadProgressInfo parse(String srcId, long currentSize, long totalSize){
        return new DownloadProgressInfo(srcId, currentSize, totalSize);
    }

    private DownloadProgressInfo(String srcId, long currentSize, long totalSize){
        this.srcId = srcId;
        this.current = currentSize;
        this.total = totalSize;
    }

    private String srcId;
    private long total;
    private long current;

    public String getSrcId(){
        return srcId;
    }

    public long getDownloadedSize(){
        return current;
    }

    public long getTotalSize(){
        return total;
    }
}
