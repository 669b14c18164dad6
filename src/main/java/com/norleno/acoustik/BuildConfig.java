package com.norleno.acoustik;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
