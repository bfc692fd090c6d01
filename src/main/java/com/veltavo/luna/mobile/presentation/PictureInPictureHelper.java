/*
 * Returns a new, unconfigured PictureInPictureParams.Builder on every call; that Android class is
 * available from API level 26.
 */
package com.veltavo.luna.mobile.presentation;

import android.app.PictureInPictureParams;

public final class PictureInPictureHelper {

    public static PictureInPictureParams.Builder createPipParamsBuilder() {
        return new PictureInPictureParams.Builder();
    }
}
