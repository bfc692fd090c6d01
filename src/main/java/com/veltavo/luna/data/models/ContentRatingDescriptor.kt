/*
 * Turns sonic client SRatingDescriptor entries into pictorial, textual or unrated descriptors that
 * can be parceled and serialized, using the same three-way split as the rating model.
 * fromDescriptors picks the subtype for each entry, and each CREATOR must read exactly the
 * sequence its writeToParcel wrote.
 */
package com.veltavo.luna.data.models

import android.os.Parcel
import android.os.Parcelable
import com.veltavo.sonicclient.model.SRatingDescriptor
import java.io.Serializable

sealed class ContentRatingDescriptor : Parcelable, Serializable {
    data class TextualDescriptor(val system: String, val code: String) : ContentRatingDescriptor(), Parcelable {
        companion object {
            @JvmField val CREATOR: Parcelable.Creator<TextualDescriptor> = object : Parcelable.Creator<TextualDescriptor> {
                // Reads system first and then code, matching writeToParcel; a null string makes
                // the !! throw.
                override fun createFromParcel(source: Parcel): TextualDescriptor = TextualDescriptor(source.readString()!!, source.readString()!!)

                override fun newArray(size: Int): Array<TextualDescriptor?> = arrayOfNulls(size)
            }
        }

        override fun toString(): String = "Textual(system=$system, code=$code)"

        override fun describeContents() = 0

        /**
         * The write order here sets the parcel layout that the CREATOR above relies on.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(system)
            writeString(code)
        }
    }

    data class PictorialDescriptor(val image: Image, val system: String, val code: String) : ContentRatingDescriptor(), Parcelable {
        companion object {
            @JvmField val CREATOR: Parcelable.Creator<PictorialDescriptor> = object : Parcelable.Creator<PictorialDescriptor> {
                // Image.CREATOR consumes the image data first, which leaves the parcel at the
                // system string written after it.
                override fun createFromParcel(source: Parcel): PictorialDescriptor = PictorialDescriptor(
                    Image.CREATOR.createFromParcel(source),
                    source.readString()!!,
                    source.readString()!!
                )

                override fun newArray(size: Int): Array<PictorialDescriptor?> = arrayOfNulls(size)
            }
        }

        override fun toString(): String = "Pictorial(image=$image, system=$system, code=$code)"

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            // The image is written before the strings, with the flags this method received, so the
            // CREATOR can read it first.
            image.writeToParcel(this, flags)
            writeString(system)
            writeString(code)
        }
    }

    object UnratedDescriptor : ContentRatingDescriptor(), Parcelable {
        @JvmField val CREATOR: Parcelable.Creator<UnratedDescriptor> = object : Parcelable.Creator<UnratedDescriptor> {
            override fun createFromParcel(source: Parcel): UnratedDescriptor {
                // Reads the placeholder int and returns the single UnratedDescriptor instance.
                source.readInt()
                return UnratedDescriptor
            }

            override fun newArray(size: Int): Array<UnratedDescriptor?> = arrayOfNulls(size)
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }
    }

    companion object DescriptorFactory {
        /**
         * Conditions are checked in order. An entry with image, system and code becomes
         * PictorialDescriptor. One with system and code but no image becomes TextualDescriptor.
         * Anything lacking system or code becomes UnratedDescriptor, so three entries always give
         * three results. Null input returns an empty list.
         */
        fun fromDescriptors(descriptors: List<SRatingDescriptor>?): List<ContentRatingDescriptor> = descriptors
            ?.map { descriptor ->
                val image = Image.fromSImage(descriptor.images?.firstOrNull())
                val system = descriptor.contentRatingSystem?.system
                val code = descriptor.code
                when {
                    (system != null && image != null && code != null) -> PictorialDescriptor(
                        image,
                        system,
                        code
                    )
                    (system != null && code != null) -> TextualDescriptor(system, code)
                    else -> UnratedDescriptor
                }
            } ?: emptyList()
    }
}
