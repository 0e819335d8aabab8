package org.kymjs.chat;

/**
 * Build constants of this debug build.
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
}
