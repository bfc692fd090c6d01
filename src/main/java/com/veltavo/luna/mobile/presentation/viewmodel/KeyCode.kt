package com.veltavo.luna.mobile.presentation.viewmodel

/**
 * An Android key code (KeyEvent.KEYCODE_*) as sent through KeyEventViewModel.
 */
data class KeyCode(val code: Int)
