package com.veltavo.adtech.permutive

import com.veltavo.adtech.core.modules.Module

/**
 * Permutive's settings in the ad-tech config. The app passes none, so no Permutive integration is
 * created and the module stays off.
 */
interface PermutiveConfig

/**
 * What the SDK sees of a Permutive integration; the module's adapter is one.
 */
interface PermutiveIntegration

/**
 * The Permutive cohorts (segment ids) that go into the GPS request.
 */
interface PermutiveSegmentsProvider {
    fun getSegments(): List<Int>?
}

/**
 * The Permutive integration as the bootstrap holds it: the module factory it adds to every plugin
 * and the segments provider it hands each plugin.
 */
interface PermutiveFacade {
    fun getPermutiveSegments(): Module.ModuleFactory?
    fun getPermutiveProvider(): PermutiveSegmentsProvider?
}

/**
 * The session manager's Permutive integration (always null in this build).
 */
interface PermutiveModule : PermutiveFacade
