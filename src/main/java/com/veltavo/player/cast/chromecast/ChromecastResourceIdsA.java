/*
 * Exposes one int constant, which javac inlines into the code that reads it.
 */
package com.veltavo.player.cast.chromecast;

public final class ChromecastResourceIdsA {
    public static final int resourceId = 2131428367;
}
