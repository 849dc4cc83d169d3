package com.renvelor.nova.update;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
