/*
 * Maps a nullable SArticle onto the mutable Article model used by the app.
 */
package com.veltavo.luna.data.models

import com.veltavo.sonicclient.model.SArticle

data class Article(
    var id: String?,
    var name: String?,
    var state: String?,
    var title: String?,
    var alias: String?,
    var richTextHtml: List<RichText>,
    var topImage: Image?
) {
    companion object {
        /**
         * Returns null only when sArticle is null; otherwise the fields are copied as they are,
         * and the body and top image are converted through RichText and Image.
         */
        fun fromArticle(sArticle: SArticle?): Article? {
            return sArticle?.let {
                Article(
                    it.id,
                    it.name,
                    it.state,
                    it.title,
                    it.alias,
                    RichText.fromBody(sArticle.body),
                    Image.fromSImage(it.topImage)
                )
            }
        }
    }
}
