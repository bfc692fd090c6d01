/*
 * Concatenates the HTML of the rich-text items that carry any into one markup string, separated by
 * line-break tags.
 */
package com.veltavo.luna.data.models.mappers

import android.text.SpannableStringBuilder
import com.veltavo.common.isNotNull
import com.veltavo.luna.utils.isLast
import com.veltavo.sonicclient.model.SBodyRichText

object HtmlDescriptionMapper : (List<SBodyRichText>) -> String {
    override fun invoke(items: List<SBodyRichText>): String {
        val spannableString = SpannableStringBuilder()
        // Filtering first puts separators only between kept entries, so three items with HTML give
        // two breaks.
        val htmls = items.filter { it.richTextHtml.isNotNull() }
        htmls.forEach {
            spannableString.append(it.richTextHtml)
            if (!isLast(htmls, it)) {
                spannableString.append("<br />")
            }
        }

        return spannableString.toString()
    }
}
