/*
 * Exposes one int constant that the compiler inlines into readers.
 */
package com.veltavo.luna.mobile;

public final class MobileResourceIdsE {
    public static final int resourceId = 2131755010;
}
