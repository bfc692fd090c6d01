package com.veltavo.luna.utils

import java.util.Locale

/**
 * Normalize language codes by converting to lowercase, removing duplicates and fixing nb -> no,
 * extract only languageCode out
 */
fun List<String>.normalizeLanguageCodes() =
    filter { it.isNotEmpty() }
        .map { it.replace("_", "-") }
        .map { Locale.forLanguageTag(it).language.lowercase(Locale.ENGLISH) }
        .map { if (it == "nb") "no" else it }
        .distinct()
