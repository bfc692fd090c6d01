package com.veltavo.sonicclient.model

/**
 * Attribute object of a Sonic resource: one part of an article body, as HTML and as text blocks.
 */
class SBodyRichText {
    var richTextHtml: String? = null
    var richTextContent: SRichTextContent? = null

    class SRichTextContent {
        var blocks: List<SRichTextBlock>? = null
    }

    class SRichTextBlock {
        var text: String? = null
    }
}
