/*
 * Lets callers pass an ordered list of preferred language codes.
 */
package com.veltavo.tracks

interface LanguageConfigurable {
    fun setPreferredLanguages(languages: List<String>)
}
