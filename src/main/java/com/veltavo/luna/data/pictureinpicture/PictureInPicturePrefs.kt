/*
 * Holds one read-write flag for whether picture-in-picture is enabled.
 */
package com.veltavo.luna.data.pictureinpicture

interface PictureInPicturePrefs {
    var pipEnabled: Boolean
}
