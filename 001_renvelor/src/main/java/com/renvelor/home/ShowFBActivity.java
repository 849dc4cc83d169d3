package com.renvelor.home;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.Session;

/**
 * The first five posts of the user's Facebook news feed.
 */
public class ShowFBActivity extends Activity {

	final FbGridHandler handler = new FbGridHandler(this);
	Session session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_fb);
		session = createSession();
	}

	/** Opens a session with an FbLoginCallback; once it is open, the feed loads. */
	Session createSession() {
		Session opened = Session.openActiveSession(this, true, new FbLoginCallback(this));
		if (opened.isOpened()) {
			new FbFeedLoader(this, "me/home?access_token=" + opened.getAccessToken()).start();
		}
		return opened;
	}
}
