/*
 * Offers a static reset method with an empty body, so calling it changes nothing.
 */
package com.veltavo.luna.mobile.presentation;

public final class PresentationNoOp {

    public static void reset() {
    }
}
