/*
 * Base for dialogs that react to XMPP message results: it keeps the context and device item, owns
 * at most one progress dialog, and passes results on to subclasses. A result with response code 0
 * hides the progress and calls onResponse; any other code shows a failure toast and leaves the
 * progress dialog up. destroy ends by calling onRelease so subclasses can close their own dialogs.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.xmpp.XmppCallback;
import com.arcsoft.ipcameratablet.DeviceItem;
import com.loosafe17see.ali.R;
import com.v2.clsdk.xmpp.MessageResult;
import com.v2.clsdk.xmpp.XmppMessage;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BaseDialogHelper implements XmppCallback {
	protected final Activity activity;
	protected Context context;
	protected DeviceItem appState;
	protected ProgressDialog progressDialog;

    public BaseDialogHelper(Context context, DeviceItem des) {
		this.context = context;
		this.activity = null;
		this.appState = des;
	}

	private boolean ready = false;

	private boolean destroyed = false;

	public void destroy() {
		this.destroyed = true;
		onRelease();
	}

	protected void onRelease() {

	}

	protected void onResponse(MessageResult mr) {
	}

	protected void showProgress(String message) {
		// Hiding first means a second call replaces the old dialog instead of leaving it orphaned;
		// the new one is indeterminate and not cancelable, so only hideProgress closes it.
		hideProgress();
		this.progressDialog = ProgressDialog.show(context, null, message, true,
				false);
		this.progressDialog.setIndeterminateDrawable(this.context
				.getResources().getDrawable(R.drawable.loading_anim_large));
	}

	protected void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onMessageResult(String topic, XmppMessage message, MessageResult mr) {
		if (mr.getResponse() == 0) {
			hideProgress();
			onResponse(mr);
		} else {
			DeviceUtils.showToast(context, context.getString(R.string.common_fail_et));
		}
	}
}
