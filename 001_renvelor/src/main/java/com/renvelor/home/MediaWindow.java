package com.renvelor.home;

/**
 * The home screen's media window with its YouTube player.
 */
public class MediaWindow {

	private final YoutubePlayer youtube = new YoutubePlayer();

	public YoutubePlayer getYoutube() {
		return youtube;
	}
}
