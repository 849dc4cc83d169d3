package com.facebook;

import android.app.Activity;

/**
 * Stand-in for the Facebook SDK's sign-in session, which is not rebuilt here. Opening it signs in with the
 * access token that the system property "facebook.access_token" gives and tells the callback; without a token,
 * the login counts as skipped by the user.
 */
public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;

	private SessionState state = SessionState.CREATED;
	private String accessToken;

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		activeSession = new Session();
		activeSession.accessToken = System.getProperty("facebook.access_token");
		Exception error = null;
		if (activeSession.accessToken != null) {
			activeSession.state = SessionState.OPENED;
		} else {
			activeSession.state = SessionState.CLOSED_LOGIN_FAILED;
			error = new Exception("User canceled log in.");
		}
		callback.call(activeSession, activeSession.state, error);
		return activeSession;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
