/*
 * Models a taxonomy entry with an id, name, images, page URL and optional metadata. It is built
 * from the client's STaxonomy and parcelled field by field. writeToParcel and CREATOR must stay in
 * exact lockstep, because the Parcel has no field names. A field added, removed or reordered on
 * one side must change on the other.
 */
package com.veltavo.luna.data.models

import android.os.Parcel
import android.os.Parcelable
import com.veltavo.sonicclient.model.STaxonomy
import java.io.Serializable

data class TaxonomyNode(
    val id: String,
    val name: String,
    val images: List<Image>,
    val pageUrl: String,
    val description: String = "",
    val isFavorite: Boolean? = null,
    val alternateId: String? = null,
    val kind: String? = null
) : ChannelModel, Parcelable, Serializable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The also block only sequences the remaining writes after id; its lambda argument is
        // unused.
        dest.writeString(id).also {
            dest.writeString(name)
            // Images are written as a count followed by each Image's own parcel data, and the
            // reader rebuilds them with Image.CREATOR.
            dest.writeInt(images.size)
            images.forEach {
                it.writeToParcel(dest, flags)
            }
            dest.writeString(pageUrl)
            dest.writeString(description)
            // The nullable boolean is encoded as a presence flag followed by 0 or 1. Null writes
            // 0, true writes 1, 1, and false writes 1, 0.
            if (isFavorite == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(if (isFavorite) 1 else 0)
            }
            dest.writeString(alternateId)
            dest.writeString(kind)
        }
    }

    companion object Factory {

        @JvmField
        val CREATOR: Parcelable.Creator<TaxonomyNode> = object : Parcelable.Creator<TaxonomyNode> {
            override fun createFromParcel(source: Parcel) = TaxonomyNode(
                source.readString(),
                source.readString(),
                source.readInt().let { count ->
                    ArrayList<Image>(count).apply {
                        for (i in 0 until count) {
                            add(Image.CREATOR.createFromParcel(source))
                        }
                    }
                },
                source.readString(),
                source.readString(),
                if (source.readInt() == 0) null else source.readInt() != 0,
                source.readString(),
                source.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<TaxonomyNode>(size)
        }

        /**
         * Null strings from the client become empty strings, including alternateId and kind. Nodes
         * built here therefore never hold null for those two, although the constructor defaults
         * them to null. pageUrl comes from the first route only.
         */
        fun fromTaxonomy(sTaxonomy: STaxonomy): TaxonomyNode = TaxonomyNode(
            sTaxonomy.id ?: "",
            sTaxonomy.name ?: "",
            Image.fromSImages(sTaxonomy.images),
            sTaxonomy.routes?.firstOrNull()?.url
                ?: "",
            sTaxonomy.description ?: "",
            sTaxonomy.isFavorite,
            sTaxonomy.alternateId ?: "",
            sTaxonomy.kind ?: ""
        )
    }
}
