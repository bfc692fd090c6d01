/*
 * Holds three int constants, each inlined at compile time into the code that reads it.
 */
package com.veltavo.luna.mobile;

public final class MobileResourceIdsD {
    public static final int firstResourceId = 2131623970;
    public static final int secondResourceId = 2131623971;
    public static final int thirdResourceId = 2131624248;
}
