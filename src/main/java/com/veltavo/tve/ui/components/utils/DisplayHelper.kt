package com.veltavo.tve.ui.components.utils

import java.text.DateFormat
import java.util.Date
import java.util.Locale

/** Date and slug formatting for the component views, in the device's locale. */
object DisplayHelper {

    fun formatShortDate(date: Date): String =
        DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(date)

    fun formatLongDate(date: Date): String =
        DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault()).format(date)

    /** The alias followed by the title in lower-case words joined by dashes, e.g. "my-list/new-shows". */
    fun buildAliasSlug(alias: String, title: String): String =
        listOf(alias, slugify(title)).filter { it.isNotEmpty() }.joinToString("/")

    private fun slugify(text: String): String =
        text.lowercase(Locale.ROOT).split(Regex("[^a-z0-9]+")).filter { it.isNotEmpty() }.joinToString("-")
}
