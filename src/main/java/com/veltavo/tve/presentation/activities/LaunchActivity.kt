package com.veltavo.tve.presentation.activities

import androidx.appcompat.app.AppCompatActivity

/**
 * Entry point for links opened from outside the app. It shows nothing itself: its manifest
 * meta-data asks the Branch plugin to start a session when it starts, and the plugin then opens the
 * link, the splash screen, or finishes this activity.
 */
class LaunchActivity : AppCompatActivity()
