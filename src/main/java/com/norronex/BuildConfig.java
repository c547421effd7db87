package com.norronex;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
