package com.galrerix.datadl;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
