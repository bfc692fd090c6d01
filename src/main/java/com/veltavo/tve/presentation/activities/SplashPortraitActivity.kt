package com.veltavo.tve.presentation.activities

/**
 * The launcher on phones: the splash screen held in portrait by the manifest.
 */
class SplashPortraitActivity : SplashActivity()
