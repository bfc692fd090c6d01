/*
 * Joins the plain-text blocks of every rich-text item into one string, one block per line.
 */
package com.veltavo.luna.data.models.mappers

import com.veltavo.sonicclient.model.SBodyRichText

object DescriptionTextMapper : (List<SBodyRichText>) -> String {
    override fun invoke(items: List<SBodyRichText>): String {
        val stringBuffer = StringBuffer()
        items.forEach { richText ->
            richText.richTextContent?.blocks?.forEach {
                stringBuffer
                    .append(it.text)
                    .append('\n')
            }
        }
        // Drops only the trailing newline, e.g. blocks "a" and "b" give "a\nb"; with no blocks the
        // result is empty.
        return stringBuffer.toString().dropLast(1)
    }
}
