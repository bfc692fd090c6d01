package com.veltavo.luna

import android.content.res.Resources

/**
 * Validation results of a form field, as the message resource a form shows under it:
 * a required field left blank shows [fieldRequired]; a valid field shows none ([fieldValid]).
 */
object InputValidationState {
    val fieldRequired: Int = R.string.luna_field_required
    const val fieldValid: Int = Resources.ID_NULL
}
