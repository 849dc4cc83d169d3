package com.renvelor.home;

import android.media.MediaPlayer;

/**
 * The media window's YouTube player.
 */
public class YoutubePlayer {

	private MediaPlayer player;

	/** Stops what the player plays; nothing happens when it plays nothing. */
	public void stop() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
}
