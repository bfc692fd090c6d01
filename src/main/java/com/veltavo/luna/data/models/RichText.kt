package com.veltavo.luna.data.models

import com.veltavo.sonicclient.model.SBodyRichText
import java.io.Serializable

/**
 * One part of an article's body as HTML.
 */
data class RichText(val html: String?) : Serializable {
    companion object {
        fun fromBody(body: List<SBodyRichText>?): List<RichText> = body.orEmpty().map { RichText(it.richTextHtml) }
    }
}
