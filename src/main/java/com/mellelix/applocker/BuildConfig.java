package com.mellelix.applocker;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
