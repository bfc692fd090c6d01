/*
 * Wraps a language provider; the class declares no members of its own.
 */
package com.veltavo.luna.data.models.mappers

import com.veltavo.luna.data.providers.LanguageProvider

class LanguageMapper(private val languageProvider: LanguageProvider)
