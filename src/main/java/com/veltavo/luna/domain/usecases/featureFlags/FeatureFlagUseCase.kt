/*
 * Feature-flag use case interface with no members; FeatureFlagAccess implements it.
 */
package com.veltavo.luna.domain.usecases.featureFlags

interface FeatureFlagUseCase
