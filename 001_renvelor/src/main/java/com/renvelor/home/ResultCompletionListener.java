/*
 * Closes the ShowResultActivity as soon as the media player it is registered on finishes playback.
 */
package com.renvelor.home;

import android.media.MediaPlayer;

class ResultCompletionListener implements MediaPlayer.OnCompletionListener{
	final ShowResultActivity activity;

	ResultCompletionListener(ShowResultActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.finish();
	}
}
