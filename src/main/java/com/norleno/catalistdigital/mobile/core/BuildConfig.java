package com.norleno.catalistdigital.mobile.core;

public final class BuildConfig {

    public static final boolean DEBUG = true;
}
