/*
 * Implements FeatureFlagUseCase around a FeatureFlagRepository and adds no members.
 */
package com.veltavo.luna.domain.usecases.featureFlags

import com.veltavo.luna.domain.repository.FeatureFlagRepository

class FeatureFlagAccess(private val featureFlagRepository: FeatureFlagRepository) : FeatureFlagUseCase
