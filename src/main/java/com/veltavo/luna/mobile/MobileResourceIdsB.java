/*
 * One static final int, inlined by javac wherever it is referenced.
 */
package com.veltavo.luna.mobile;

public final class MobileResourceIdsB {
    public static final int resourceId = 2131099957;
}
