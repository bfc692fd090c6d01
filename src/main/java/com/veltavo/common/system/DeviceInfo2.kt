package com.veltavo.common.system

import android.os.Build
import java.util.Locale

/**
 * Provides device information about the current execution context.
 */
public class DeviceInfo2 {

    /**
     * The name of the [Build.VERSION_CODES] field matching [sdkInt],
     * or an empty string if none matches or the lookup fails.
     */
    public val androidVersionName: String
        get() {
            // Public static fields of VERSION_CODES, one per release code.
            val fields = Build.VERSION_CODES::class.java.fields
            return runCatching {
                fields.firstOrNull {
                    // Fields whose value cannot be read as an int make the lookup throw, and
                    // runCatching then yields an empty string.
                    it.getInt(Build.VERSION_CODES::class) == sdkInt
                }?.name.orEmpty()
            }.getOrDefault("")
        }

    /**
     * The version of this library.
     */
    public val libraryVersion: String
        get() = "1.18.1"

    /**
     * The version code of this library.
     */
    public val versionCode: String
        get() = "2"

    /**
     * The friendly string describing the device's make + model.
     */
    public val deviceName: String
        get() {
            val make = manufacturer.orEmpty()
            val model = model

            // Avoids repeating the make when the model already begins with it, case-insensitively;
            // a null manufacturer becomes an empty make, which every model starts with.
            return if (model.startsWith(make, ignoreCase = true)) {
                model.uppercase(Locale.getDefault())
            } else {
                "$make $model".uppercase(Locale.getDefault())
            }
        }

    /**
     * The OS release and the Android version name, joined by " - ".
     */
    public val deviceDescription: String
        get() {
            // A null release or empty version name is dropped, so there is no stray separator;
            // with both present the result is "release - NAME".
            return listOfNotNull(
                osRelease,
                androidVersionName.takeUnless { it.length <= 0 },
            ).joinToString(" - ")
        }

    public companion object {

        /**
         * @see Build.MANUFACTURER
         */
        public val manufacturer: String?
            get() = Build.MANUFACTURER

        /**
         * @see Build.MODEL
         */
        public val model: String
            get() = Build.MODEL

        /**
         * @see Build.VERSION.SDK_INT
         */
        public val sdkInt: Int
            get() = Build.VERSION.SDK_INT

        /**
         * @see Build.VERSION.RELEASE
         */
        public val osRelease: String?
            get() = Build.VERSION.RELEASE
    }
}
