/*
 * Receives recorded video pages and reports whether fetching should stop.
 */
package com.arcsoft.closeli.cloud;

import java.util.ArrayList;

public interface RecordedVideoCallback {

    void onPageResult(boolean bSucess, boolean bOver, ArrayList<RecordedVideo> videos);

    boolean isCancelled();
}
