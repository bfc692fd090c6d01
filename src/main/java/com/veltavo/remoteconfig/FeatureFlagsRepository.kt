/*
 * Keeps five per-device fix flags derived from remote config and publishes updates through a
 * relay. At construction the relay is seeded from whatever remote config exists, else defaults;
 * load() then initializes the config manager and registers this object for fetch completion. Each
 * successful fetch rebuilds the flags and pushes them to flagsObservable.
 */
package com.veltavo.remoteconfig

import com.veltavo.utils.BuildInfo
import com.veltavo.utils.log.DiscoLog
import com.veltavo.videoplayer.MetadataRelay
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson

internal class FeatureFlagsRepository(
    private val firebaseManager: RemoteConfigManager,
    private val gson: Gson,
    private val buildInfo: BuildInfo
) : OnCompleteListener<Boolean> {
    private companion object {
        private const val FEATURE_FLAG_CPE3049 = "CPE3049_fix_enabled"
        private const val FEATURE_FLAG_CPE3470 = "CPE3470_fix_enabled"
        private const val FEATURE_FLAG_CPE3742 = "CPE3742_fix_enabled"
        private const val FEATURE_FLAG_CPE3744 = "CPE3744_fix_enabled"
        private const val FEATURE_FLAG_GENERIC_CODEC_EXCEPTION = "GENERIC_CODEC_EXCEPTION_fix_enabled"
        private const val REMOTE_CONFIG_DEFAULT_VALUE = """{"enableModelList":[]}"""
    }

    /**
     * Seeded during construction, before load() can run, so if the named app does not exist yet
     * buildFlags receives null and the default flags are stored.
     */
    private val stateHolder = MetadataRelay(fetchFlags())
    val flagsObservable = stateHolder.observe()

    private fun defaultFlags() =
        FeatureFlags(
            isDeviceEnabled(REMOTE_CONFIG_DEFAULT_VALUE),
            isDeviceEnabled(REMOTE_CONFIG_DEFAULT_VALUE),
            isDeviceEnabled(REMOTE_CONFIG_DEFAULT_VALUE),
            isDeviceEnabled(REMOTE_CONFIG_DEFAULT_VALUE),
            isDeviceEnabled(REMOTE_CONFIG_DEFAULT_VALUE)
        )

    fun getFlags(): FeatureFlags = stateHolder.value ?: defaultFlags()

    /**
     * The order matters: addFetchListener looks up the app that initialize creates, and attaches
     * nothing if it is absent.
     */
    fun load() {
        firebaseManager.initialize()
        firebaseManager.addFetchListener(this)
    }

    private fun fetchFlags(): FeatureFlags {
        val remoteConfig = firebaseManager.getRemoteConfig()
        return buildFlags(remoteConfig)
    }

    private fun isFlagEnabled(remoteConfig: FirebaseRemoteConfig, featureFlagLabel: String): Boolean {
        return remoteConfig.getString(featureFlagLabel)?.let { rawValue ->
            try {
                // Matching is by substring: with device model X1, a disabled entry "X1 Pro" turns
                // the flag off; a null parse result or an absent list leaves it on.
                isDeviceEnabled(rawValue)
            } catch (e: Exception) {
                DiscoLog.logDebug("Parsing remote config Json file failed")
                // A malformed value turns the flag off, whereas having no remote config at all
                // falls back to the default flags.
                false
            }
        } ?: false
    }

    // Enabled unless an entry of the disabled device models contains this device's model.
    private fun isDeviceEnabled(jsonString: String): Boolean =
        gson.fromJson(jsonString, FeatureFlag::class.java)?.disabledDeviceModels?.firstOrNull { models ->
            models.contains(buildInfo.deviceModel)
        }?.let { false } ?: true

    private fun buildFlags(remoteConfig: FirebaseRemoteConfig?) =
        remoteConfig?.let {
            FeatureFlags(
                cpe3049Fix = isFlagEnabled(it, FEATURE_FLAG_CPE3049),
                codecReinitRetryFix = isFlagEnabled(it, FEATURE_FLAG_CPE3470),
                decoderInitRetryFix = isFlagEnabled(it, FEATURE_FLAG_CPE3742),
                videoDecoderRetryFix = isFlagEnabled(it, FEATURE_FLAG_CPE3744),
                genericCodecFix = isFlagEnabled(it, FEATURE_FLAG_GENERIC_CODEC_EXCEPTION)
            )
        } ?: defaultFlags()

    /**
     * A failed fetch leaves the previous flags in place; on success the flags are rebuilt from the
     * current config and every flagsObservable subscriber receives them.
     */
    override fun onComplete(task: Task<Boolean>) {
        if (task.isSuccessful) {
            stateHolder.accept(
                buildFlags(firebaseManager.getRemoteConfig())
            )
        }
    }
}
