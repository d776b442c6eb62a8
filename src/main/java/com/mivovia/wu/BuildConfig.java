package com.mivovia.wu;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
