/*
 * Value carrying a player error's code, name, message and postfix type.
 */
package com.veltavo.tve.eventmanager.componenteventtriggers

import com.veltavo.tve.ui.components.utils.ErrorPostfixType

data class PlayerErrorEventModel(
    val code: String,
    val name: String,
    val message: String,
    val postfixType: ErrorPostfixType
)
