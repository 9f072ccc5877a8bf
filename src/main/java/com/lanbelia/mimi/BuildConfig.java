package com.lanbelia.mimi;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
