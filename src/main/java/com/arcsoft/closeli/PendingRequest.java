/*
 * Tracks one request id with a retry budget that starts at 3.
 */
package com.arcsoft.closeli;

final class PendingRequest {
	PendingRequest(MainPhonePage owner, String requestId) {
		page = owner;
		retryCount = 3;
		id = requestId;
	}

	final MainPhonePage page;
	int retryCount;
	String id;
}
