/*
 * Holds two int constants that javac inlines into each referencing class.
 */
package com.lansano.otpublishers.headless;

public final class OtStringIds {

    public static final int stringResIdA = 2132148905;
    public static final int stringResIdB = 2132149245;

}
