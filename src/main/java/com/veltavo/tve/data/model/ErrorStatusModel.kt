package com.veltavo.tve.data.model

/**
 * An error as the splash screen reports it: its status code, message and error category name.
 */
data class ErrorStatusModel(
    val code: Int,
    val message: String,
    val name: String
)
