/*
 * Configures a ProgressDialog once, in its constructor, with the shared loading text.
 */
package com.arcsoft.closeli;

import android.app.ProgressDialog;
import android.content.Context;

import com.loosafe17see.ali.R;

/** The "loading" dialog of one camera's recorded videos. */
public class LoadingDialog extends ProgressDialog {
    final String srcId;

    public LoadingDialog(Context context, String srcId) {
        super(context);
        this.srcId = srcId;
        setMessage(context.getString(R.string.common_loading_msg));
        // Back can close the dialog, so the loading can be abandoned.
        setCancelable(true);
    }
}
