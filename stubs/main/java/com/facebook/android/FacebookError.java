package com.facebook.android;

/**
 * Stand-in for the legacy Facebook Android SDK's FacebookError (com.facebook.android); the
 * stand-in Facebook never raises it.
 */
public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}
