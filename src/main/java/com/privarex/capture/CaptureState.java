package com.privarex.capture;

/**
 * States of the capture state machine.
 */
enum CaptureState {
	/**
	 * PREVIEW while a frame is out for decoding, SUCCESS at start or after a result, and DONE
	 * after quitSynchronously.
	 */
	PREVIEW, SUCCESS, DONE
}
