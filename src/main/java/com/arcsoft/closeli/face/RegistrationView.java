package com.arcsoft.closeli.face;

import com.v2.clsdk.relay.FullRelayProxy;
import com.v2.clsdk.relay.RelayStream;

/**
 * Callbacks that a registration step uses to reach its host screen.
 */
public interface RegistrationView {

	/** The step is done: the host moves on from it (from the retry page it starts a session). */
	void onStepSelected(RegistrationStep step);

	RelayStream getRelayStream();

	FullRelayProxy getClient();

	void showLoading(String message);

	void hideLoading();

	/** Plays the spoken prompt of a raw resource. */
	void playPrompt(int resId);

	int getPromptDuration(int resId);

	void stopPrompts();

	/** Goes to the page where the camera looks for the person's face. */
	void goToPersonStep();

	void showProgress(String message);

	void dismissProgress();

	/** Asks the camera to register the person in view and waits for its answer. */
	void startPersonWait();

	void updateBackButton(RegistrationStep step);
}
