/*
 * One public compile-time int constant, inlined into the code that uses it.
 */
package com.veltavo.luna.mobile;

public final class MobileResourceIdsG {
    public static final int resourceId = 2132148591;
}
