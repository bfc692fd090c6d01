/*
 * Supported languages, each with the code string it maps to.
 */
package com.veltavo.luna.models

enum class Language(val code: String) {
    SPANISH("es"),
    NONE("none")
}
