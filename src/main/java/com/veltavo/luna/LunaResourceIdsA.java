/*
 * One public int constant, copied into the code that reads it when that code is compiled.
 */
package com.veltavo.luna;

public final class LunaResourceIdsA {
    public static final int resourceId = 2131165618;
}
