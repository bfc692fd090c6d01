package com.veltavo.luna.features

import com.veltavo.luna.domain.usecases.featureFlags.FeatureFlagUseCase

/**
 * The feature-flag feature, over the feature-flag use case.
 */
class FeatureFlagsFeature(
    private val featureFlagUseCase: FeatureFlagUseCase,
)
