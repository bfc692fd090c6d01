/*
 * Exposes a single int constant that is inlined at compile time wherever it is read.
 */
package com.veltavo.common;

public final class CommonResourceIds {
    public static final int resourceId = 2131034120;
}
