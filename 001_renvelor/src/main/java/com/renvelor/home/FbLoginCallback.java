/*
 * Session status callback that reacts only to errors. A cancelled login closes the activity with a
 * spoken notice, and any other error replaces the activity's session via createSession().
 */
package com.renvelor.home;

import com.facebook.Session;
import com.facebook.SessionState;
import com.renvelor.home.util.SpeechHelper;

class FbLoginCallback implements Session.StatusCallback {
	final ShowFBActivity activity;

	FbLoginCallback(ShowFBActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void call(Session session, SessionState state,
			Exception exception) {
		if (exception != null) {
			// Cancellation is recognised only by this text inside the exception's toString().
			if (exception.toString().contains("User canceled log in")) {
				SpeechHelper.instance
						.show("Couldn't open Facebook, since you skipped the login.");
				activity.finish();
			} else {
				activity.session = activity.createSession();
			}
		}
	}
}
