package com.zenbemex;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
