/*
 * Progress dialog for the APK download, created and updated by UpdateManager. A forced update uses
 * a full-screen style and layout with the Background and Cancel buttons hidden; otherwise both
 * buttons show. Background sets UpdateManager.inBackground, so later progress goes to
 * notifications, and Cancel asks the shared downloader to stop; both then close the dialog.
 */
package com.arcsoft.closeli.cameraupdate;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loosafe17see.ali.R;

public class UpdateProgressDialog extends Dialog {

    private TextView downloadingLabel;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView backgroundButton;
    private TextView cancelButton;
    private boolean forceUpdate = false;

    public UpdateProgressDialog(Context context, boolean force) {
        super(context, force? R.style.dialog_fullscreen : R.style.share_dialog_style);
        forceUpdate = force;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up only here, after show() triggers onCreate.
        setContentView(forceUpdate ? R.layout.custom_force_update_dialog : R.layout.custom_update_dialog);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;

        initViews();
    }
    
    public void initViews()  {
        downloadingLabel = (TextView)findViewById(R.id.tv_downloading);
        progressBar = (ProgressBar)findViewById(R.id.progress_bar);
        progressText = (TextView)findViewById(R.id.tv_progress);
        backgroundButton = (TextView)findViewById(R.id.tv_background);
        backgroundButton.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);

        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateManager.inBackground = true;
                dismiss();
            }
        });
        cancelButton = (TextView)findViewById(R.id.tv_cancel);
        cancelButton.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateManager.downloader.setCancelled();
                dismiss();
            }
        });
    }
    
    public void setProgress(int n) {

        // Until onCreate has run, the views are null and calls are ignored; n is shown as a
        // percent, for example 42 gives "42%".
        if (progressBar != null && progressText != null) {
            progressBar.setProgress(n);
            progressText.setText(Integer.toString(n) + "%");
        }
    }

}
