package com.renvelor.setup;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
