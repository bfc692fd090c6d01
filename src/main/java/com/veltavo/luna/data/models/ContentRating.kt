/*
 * Turns sonic client SRating entries into one of three rating kinds that can travel through
 * Android Parcels and Java serialization. fromRatings picks the kind for each entry from which of
 * image, system and code are present. Each subtype's CREATOR must read fields in the same order
 * its writeToParcel wrote them. UnratedRating is a singleton, so restoring it always returns the
 * same instance.
 */
package com.veltavo.luna.data.models

import android.os.Parcel
import android.os.Parcelable
import com.veltavo.sonicclient.model.SRating
import java.io.Serializable

sealed class ContentRating : Parcelable, Serializable {
    data class TextualRating(val system: String, val code: String): ContentRating(), Parcelable {
        companion object {
            @JvmField val CREATOR: Parcelable.Creator<TextualRating> = object : Parcelable.Creator<TextualRating> {
                // Reads system then code, mirroring writeToParcel; the !! throws if either string
                // comes back null.
                override fun createFromParcel(source: Parcel): TextualRating = TextualRating(
                    source.readString()!!,
                    source.readString()!!
                )

                override fun newArray(size: Int): Array<TextualRating?> = arrayOfNulls(size)
            }
        }

        override fun toString(): String = "Textual(system=$system, code=$code)"

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(system)
            writeString(code)
        }
    }

    data class PictorialRating(val image: Image, val system: String, val code: String): ContentRating(), Parcelable {
        companion object {
            @JvmField val CREATOR: Parcelable.Creator<PictorialRating> = object : Parcelable.Creator<PictorialRating> {
                // The image is read first through Image.CREATOR because writeToParcel writes it
                // before the two strings; swapping the order would misread the parcel.
                override fun createFromParcel(source: Parcel): PictorialRating = PictorialRating(
                    Image.CREATOR.createFromParcel(source),
                    source.readString()!!,
                    source.readString()!!
                )

                override fun newArray(size: Int): Array<PictorialRating?> = arrayOfNulls(size)
            }
        }

        override fun toString(): String = "Pictorial(image=$image, system=$system, code=$code)"

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            image.writeToParcel(this, flags)
            writeString(system)
            writeString(code)
        }
    }

    object UnratedRating: ContentRating(), Parcelable {
        @JvmField val CREATOR: Parcelable.Creator<UnratedRating> = object : Parcelable.Creator<UnratedRating> {
            override fun createFromParcel(source: Parcel): UnratedRating {
                // Consumes the placeholder int that writeToParcel wrote so the parcel position
                // stays aligned, then returns the singleton.
                source.readInt()
                return UnratedRating
            }
            override fun newArray(size: Int): Array<UnratedRating?> = arrayOfNulls(size)
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }
    }

    companion object ContentRatingFactory {
        /**
         * Example: an entry with an image, a system and a code becomes PictorialRating; the same
         * entry without an image becomes TextualRating; missing system or code gives UnratedRating
         * even when an image exists. Only the first image is used, and a null list gives an empty
         * list.
         */
        fun fromRatings(ratings: List<SRating>?): List<ContentRating> = ratings
            ?.map { rating ->
                val image = Image.fromSImage(rating.images?.firstOrNull())
                val system = rating.contentRatingSystem?.system
                val code = rating.code
                when {
                    (image != null && code != null && system != null) -> PictorialRating(image, system, code)
                    (system != null && code != null) -> TextualRating(system, code)
                    else -> UnratedRating
                }
            } ?: emptyList()
    }
}
