/*
 * Exposes one int constant, which javac inlines into any code that reads it.
 */
package com.veltavo.adtech;

public final class AdtechResourceIds {
    public static final int resourceId = 2132017643;
}
