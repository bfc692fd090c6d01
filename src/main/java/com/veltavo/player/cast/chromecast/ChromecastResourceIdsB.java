/*
 * Holds a single int constant, inlined at compile time wherever it is read.
 */
package com.veltavo.player.cast.chromecast;

public final class ChromecastResourceIdsB {
    public static final int resourceId = 2131755009;
}
