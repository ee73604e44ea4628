/*
 * Draws the add-camera progress screen as three stages, each with a background ring, an icon and a
 * label, joined by two dotted connectors. setStep stores a stage number from 0 to 4, and
 * updateViews repaints every widget for that stage. The active stage's ring spins, finished stages
 * turn solid, and labels and connectors change from translucent to full red as the flow advances.
 * onCreateView inflates the layout, binds the widgets once in initViews and paints the current
 * step.
 */
package com.arcsoft.closeli.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.closeli.widget.PointProgressView;
import com.loosafe17see.ali.R;

public class ProgressFragment extends AddCameraBaseFragment {
	private ImageView espView, ediView, caiView;
	private TextView espTextView, ediTextView, caiTextView;
	private PointProgressView ediProgressView, caiProgressView;
	private ImageView ediImageView, espImageView;
	/**
	 * Both reds are read once from resources; the translucent one marks stages that have not been
	 * reached yet.
	 */
	private int redColor, redColorTranslucent;

	/**
	 * Current stage, from 0 (idle) to 4 (all done); a value outside that range matches no case and
	 * leaves the views as they were.
	 */
	private int step = 0;

	@Override
	public String getPageName() {
		return "progress";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.fragment_add_camera_progress, null);
		initViews();
		updateViews();
		
		return rootView;
	}

	private void initViews() {
		redColor = getResources().getColor(R.color.add_camera_base_red);
		redColorTranslucent = getResources().getColor(R.color.add_camera_base_red_30);
		
		espView = (ImageView) findCameraView(R.id.add_camera_progress_iv_wifi_bg);
		ediView = (ImageView) findCameraView(R.id.add_camera_progress_iv_qrcode_bg);
		caiView = (ImageView) findCameraView(R.id.add_camera_progress_iv_done_bg);
		espTextView = (TextView) findCameraView(R.id.add_camera_progress_tv_wifi);
		ediTextView = (TextView) findCameraView(R.id.add_camera_progress_tv_qrcode);
		caiTextView = (TextView) findCameraView(R.id.add_camera_progress_tv_done);
		ediProgressView = (PointProgressView) findCameraView(R.id.add_camera_progress_ppv_qrcode);
		caiProgressView = (PointProgressView) findCameraView(R.id.add_camera_progress_ppv_done);
		ediImageView = (ImageView) findCameraView(R.id.add_camera_progress_iv_qrcode_src);
		espImageView = (ImageView) findCameraView(R.id.add_camera_progress_iv_wifi_src);
	}

	public void setStep(int step) {
		// Repainting is skipped when the stage is already shown, so repeated calls with the same
		// step do not restart the spinner.
		if (step != this.step) {
			this.step = step;
			updateViews();
		}
	}

	private void updateViews() {
		switch (step) {
		// Idle: nothing spins, and every ring, label and connector is dim. The icons depend on the
		// controller's setup type. Type 1 puts the search icon on the middle stage. Type 2 puts QR
		// scanning on the first stage and search on the middle one. Any other type puts QR
		// scanning on the middle stage.
		case 0:
			stopAnimation(espView);
			stopAnimation(ediView);
			stopAnimation(caiView);
			espView.setImageResource(R.drawable.setup_bg_d);
			ediView.setImageResource(R.drawable.setup_bg_d);
			caiView.setImageResource(R.drawable.setup_bg_d);
			espTextView.setTextColor(redColorTranslucent);
			ediTextView.setTextColor(redColorTranslucent);
			caiTextView.setTextColor(redColorTranslucent);
			ediProgressView.setPointColor(redColorTranslucent);
			caiProgressView.setPointColor(redColorTranslucent);
			// Without a controller, the icons keep whatever the layout or an earlier paint set.
			if(getController()!=null){
				if(getController().getSetupType() == 1){
					ediImageView.setImageDrawable(getResources().getDrawable(R.drawable.setup_search));
					ediTextView.setText(getResources().getString(R.string.add_camera_search_device));
				}
				else if(getController().getSetupType() == 2){
					espImageView.setImageDrawable(getResources().getDrawable(R.drawable.setup_qrcode));
					espTextView.setText(getResources().getString(R.string.add_camera_scanning));
					ediImageView.setImageDrawable(getResources().getDrawable(R.drawable.setup_search));
					ediTextView.setText(getResources().getString(R.string.add_camera_search_device));
				}	
				else{
					ediImageView.setImageDrawable(getResources().getDrawable(R.drawable.setup_qrcode));
					ediTextView.setText(getResources().getString(R.string.add_camera_scanning));
				}
			}
			break;
		// First stage active: its ring spins and its label turns full red, while the later two
		// stay dim; startAnimation replaces any animation that is already running on espView.
		case 1:
			stopAnimation(ediView);
			stopAnimation(caiView);
			espView.setImageResource(R.drawable.setup_loading);
			ediView.setImageResource(R.drawable.setup_bg_d);
			caiView.setImageResource(R.drawable.setup_bg_d);
			startRotateAnimation(espView);
			espTextView.setTextColor(redColor);
			ediTextView.setTextColor(redColorTranslucent);
			caiTextView.setTextColor(redColorTranslucent);
			ediProgressView.setPointColor(redColorTranslucent);
			caiProgressView.setPointColor(redColorTranslucent);
			break;
		// Second stage active: the first ring shows its finished image, the middle ring spins, and
		// the first connector turns red.
		case 2:
			stopAnimation(espView);
			stopAnimation(caiView);
			espView.setImageResource(R.drawable.setup_bg_n);
			ediView.setImageResource(R.drawable.setup_loading);
			caiView.setImageResource(R.drawable.setup_bg_d);
			startRotateAnimation(ediView);
			espTextView.setTextColor(redColor);
			ediTextView.setTextColor(redColor);
			caiTextView.setTextColor(redColorTranslucent);
			ediProgressView.setPointColor(redColor);
			caiProgressView.setPointColor(redColorTranslucent);
			break;
		// Third stage active: both earlier rings are finished, the last ring spins, and all labels
		// and connectors are full red.
		case 3:
			stopAnimation(espView);
			stopAnimation(ediView);
			espView.setImageResource(R.drawable.setup_bg_n);
			ediView.setImageResource(R.drawable.setup_bg_n);
			caiView.setImageResource(R.drawable.setup_loading);
			startRotateAnimation(caiView);
			espTextView.setTextColor(redColor);
			ediTextView.setTextColor(redColor);
			caiTextView.setTextColor(redColor);
			ediProgressView.setPointColor(redColor);
			caiProgressView.setPointColor(redColor);
			break;
		// Done: every animation is stopped and all three rings show the finished image.
		case 4:
			stopAnimation(espView);
			stopAnimation(ediView);
			stopAnimation(caiView);
			espView.setImageResource(R.drawable.setup_bg_n);
			ediView.setImageResource(R.drawable.setup_bg_n);
			caiView.setImageResource(R.drawable.setup_bg_n);
			espTextView.setTextColor(redColor);
			ediTextView.setTextColor(redColor);
			caiTextView.setTextColor(redColor);
			ediProgressView.setPointColor(redColor);
			caiProgressView.setPointColor(redColor);
			break;
		}
	}

	private void startRotateAnimation(ImageView imageView) {
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.rotate);
		// The linear interpolator keeps the ring turning at a steady speed instead of easing at
		// each cycle.
		LinearInterpolator lin = new LinearInterpolator();
		animation.setInterpolator(lin);
		imageView.startAnimation(animation);
	}

	private void stopAnimation(ImageView imageView) {
		// cancel ends a running animation and clearAnimation detaches it from the view; a view
		// with no animation is only cleared.
		Animation animation = imageView.getAnimation();
		if (animation != null) {
			animation.cancel();
		}
		imageView.clearAnimation();
	}
}
