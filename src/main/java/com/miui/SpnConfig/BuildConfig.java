package com.miui.SpnConfig;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
