package com.renvelor.home;

/**
 * Holds the home screen's media window.
 */
public class ThemeManager {

	private final MediaWindow mediaWindow = new MediaWindow();

	public MediaWindow getMediaWindow() {
		return mediaWindow;
	}
}
