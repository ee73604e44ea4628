package com.arcsoft.closeli.face;

import com.v2.clsdk.relay.FullRelayProxy;
import com.v2.clsdk.relay.RelayStream;

/**
 * Callbacks that a registration step uses to reach its host screen.
 */
public interface RegistrationView {
	
	void showTip(String tip);

	void showError(String message);
	
	RelayStream getRelayStream();
	
	FullRelayProxy getRelayProxy();
	
	int computeFrames(int frameCount);

	void navigateTo(RegistrationStep next);

	void refreshNavigation();

	void onStepShown(RegistrationStep step);

	void onBack();

	void onCancel();
	
	void onStepDone();
	
	void onRetry();
	
	void onResult(int result);
}
