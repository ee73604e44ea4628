/*
 * Shows the camera setup QR code and the help dialogs around it. Each time the page becomes
 * visible, it resets the controller's setup, redraws the code if the camera settings changed, and
 * opens a scan tip dialog. A QrCodeView helper draws the code into qrImageView; the helper
 * outlives view recreation and is released in onDestroy. The buttons hand off to the controller's
 * Wi-Fi setup or open a no-sound help dialog.
 */
package com.arcsoft.closeli.discovery;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;
import com.v2.clsdk.qrcode.QrCodeConfig;

public class QrCodeFragment extends AddCameraBaseFragment {
	private ImageView qrImageView;
	/**
	 * Settings behind the last generated code; refreshQrCode compares new settings against them to
	 * avoid needless regeneration.
	 */
	private QrCodeConfig qrInfo;

	private QrCodeView qrGenHelper = null;


	@Override
	public String getPageName() {
		return "qrcode";
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The reset runs first, so refreshQrCode reads the camera settings after it.
		if (isVisibleToUser) {
			getController().resetSetup();
			refreshQrCode();
			showScanTipDialog();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_add_camera_qrcode, null);
		initViews();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (qrGenHelper != null) {
			qrGenHelper.release();
			qrGenHelper = null;
		}
	}

	private void initViews() {
		// Views are looked up and sized only when a controller exists; otherwise the buttons get
		// no listeners.
		if (getController() != null) {
			qrImageView = (ImageView) findCameraView(R.id.add_camera_qrcode_siv_qrcode);
			findCameraView(R.id.add_camera_qrcode_ll_tips).setVisibility(View.GONE);
			findCameraView(R.id.add_camera_qrcode_btn_i_heard).setOnClickListener(
					new IHeardClickListener(this));
			findCameraView(R.id.fragment_add_camera_generate_qrcode_btn_nosound)
			.setOnClickListener(new NoSoundClickListener(this));
			View qrcodeLayoutView = rootView.findViewById(R.id.add_camera_qrcode_rl_qrcode);
			ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) qrcodeLayoutView.getLayoutParams();
			// square QR area: the screen's shorter side minus a 30dp margin on each side
			int width = Math.min(DeviceUtils.getScreenWidth(host), DeviceUtils.getScreenHeight(host))
					- (int) (30 * 2 * DeviceUtils.getDensity(host));
			// For example, a 1080 px wide portrait screen at density 3 gives 1080 - 180 = 900 px
			// for both sides.
			margin.height = width;
			margin.width = width;
			qrcodeLayoutView.setLayoutParams(margin);
		}

	}

	final void showNoSoundDialog() {
		View view = LayoutInflater
				.from(context)
				.inflate(R.layout.dialog_no_sound_warning, null);
		TextView tip = (TextView)view.findViewById(R.id.tv_scan_distance_tip);
		// The four numbers fill the distance tip's format placeholders in the order given.
		tip.setText(getString(R.string.add_camera_check_distance_other,
				10, 20,
				4, 8));
		view.findViewById(R.id.scanfailed_tv_light_flashing)
		.setVisibility(View.GONE);
		final AlertDialog dialog = CompatUtils
				.createDialogBuilder(host)
				.setView(view)
				.show();
		// The close listener is attached after show() because it needs the dialog instance that
		// show() returns.
		view.findViewById(R.id.setup_btn_close).setOnClickListener(
				new NoSoundDialogCloseListener(this, dialog));
	}

	private void refreshQrCode() {
		QrCodeConfig s = getController().getCameraSettings();
		// Regeneration is skipped only when the settings are equal and the image view still holds
		// a drawable, so a fresh image view is redrawn even for unchanged settings.
		if (s.equals(qrInfo) && qrImageView.getDrawable() != null) {
			Logger.info("AddCameraQrcodeFragment", "same qrcode info, so skipped regen");
			return;
		}
		Logger.info("AddCameraQrcodeFragment", "try to gen qrcode");
		
		qrInfo = s.copy();
		// The helper is reused; when it already exists, it is only pointed at the current image
		// view, which may be new after onCreateView ran again.
		if (qrGenHelper == null)
			qrGenHelper = new QrCodeView(host, qrImageView);
		else
			qrGenHelper.setImageView(qrImageView);
		qrGenHelper.showQrCode(s, getController().isConnected());
		
	}

	private void showScanTipDialog() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View textEntryView = inflater.inflate(
				R.layout.fragment_add_camera_smart_config_find_qrcode_dialog, null);
		final ImageView imageView = (ImageView) textEntryView
				.findViewById(R.id.fragment_add_camera_smart_config_warn_dialog_iv);
		final TextView textView = (TextView) textEntryView
				.findViewById(R.id.fragment_add_camera_smart_config_warn_dialog_tv);

		imageView.setImageDrawable(getResources().getDrawable(
				R.drawable.add_camera_scan_qrcode_tip_iv));
		textView.setText(getResources().getString(
				R.string.add_camera_scan_qr_code_ed));

		final AlertDialog dialog = CompatUtils
				.createDialogBuilder(host)
				.setView(textEntryView).setCancelable(false).create();
		dialog.show();

		final TextView btOK = (TextView) textEntryView
				.findViewById(R.id.fragment_add_camera_smart_config_warn_dialog_btn_close);
		btOK.setOnClickListener(new ScanTipDialogCloseListener(this, dialog));
	}

}
