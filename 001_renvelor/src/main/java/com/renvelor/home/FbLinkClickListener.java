/*
 * Starts an ACTION_VIEW intent for the stored link from handler.activity, letting the system pick
 * the app that opens it; the grid handler is kept only for that activity.
 */
package com.renvelor.home;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens a post's link when its image is tapped.
 */
class FbLinkClickListener implements View.OnClickListener {
	final FbGridHandler handler;
	private final String link;

	FbLinkClickListener(FbGridHandler handler, String link) {
		this.handler = handler;
		this.link = link;
	}

	@Override
	public void onClick(View v) {
		handler.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}
}
