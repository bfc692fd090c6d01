/*
 * Holds one int constant, which javac inlines into the code that reads it.
 */
package com.veltavo.luna;

public final class LunaResourceIdsB {
    public static final int resourceId = 2131231350;
}
