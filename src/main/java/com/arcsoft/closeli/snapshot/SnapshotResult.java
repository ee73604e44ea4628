package com.arcsoft.closeli.snapshot;

/**
 * Outcome of a snapshot: resultCode 0 saved, 1 failed, 2 no file could be opened; filePath is the
 * file written and dir the folder as shown to the user.
 */
public class SnapshotResult {
    public final int resultCode;
    public final String filePath;
    public final String dir;

    public SnapshotResult(int resultCode) {
        this(resultCode, null, null);
    }

    public SnapshotResult(int resultCode, String filePath, String dir) {
        this.resultCode = resultCode;
        this.filePath = filePath;
        this.dir = dir;
    }
}
