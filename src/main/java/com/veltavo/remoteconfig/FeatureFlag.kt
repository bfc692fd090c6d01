package com.veltavo.remoteconfig

import com.google.gson.annotations.SerializedName

/**
 * One remote-config flag value: the device models the fix is switched off on.
 */
internal data class FeatureFlag(
    @SerializedName("enableModelList")
    val disabledDeviceModels: List<String>?
)
