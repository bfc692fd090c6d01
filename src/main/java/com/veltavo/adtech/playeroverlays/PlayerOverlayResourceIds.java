/*
 * Holds two int constants, and javac inlines both into the code that reads them.
 */
package com.veltavo.adtech.playeroverlays;

public final class PlayerOverlayResourceIds {
    public static final int overlayViewId = 2131428201;
    public static final int overlayIconId = 2131428616;
}
