/*
 * Holds image metadata converted from SImage and passes it between Android components as a
 * Parcelable, or through Java serialization. writeToParcel and ImageCreator.createFromParcel must
 * handle the fields in the same order, with the same presence markers before height, width and
 * cropCenter. Changing one side without the other shifts every later field.
 */
package com.veltavo.luna.data.models

import android.os.Parcel
import android.os.Parcelable
import com.veltavo.sonicclient.model.SImage
import java.io.Serializable

data class Image(
    val id: String?,
    val alias: String?,
    val height: Int?,
    val width: Int?,
    val kind: String?,
    val src: String?,
    val name: String?,
    val cropCenter: CropCenter?,
    val title: String?,
    val description: String?,
    val accessibilityTitle: String? = null
) : Parcelable, Serializable {

    /**
     * Returns 0 because no special objects such as file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(alias)
        // Nullable values are prefixed with a presence marker (0 = null, 1 = present)
        if (height == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(height)
        }
        if (width == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(width)
        }
        out.writeString(kind)
        out.writeString(src)
        out.writeString(name)
        if (cropCenter == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // CropCenter writes its own fields inline here, so CropCenter.CREATOR must read them
            // back at this exact position.
            cropCenter.writeToParcel(out, flags)
        }
        out.writeString(title)
        out.writeString(description)
        out.writeString(accessibilityTitle)
    }

    companion object {
        /**
         * Returns null for a null input, and converts the crop center through
         * CropCenter.fromModel.
         */
        fun fromSImage(sImage: SImage?) = sImage?.let {
            Image(
                it.id,
                it.alias,
                it.height,
                it.width,
                it.kind,
                it.src,
                it.name,
                CropCenter.fromModel(it.cropCenter),
                it.title,
                it.description,
                it.accessibilityTitle
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Image> = ImageCreator()
        /**
         * A null list gives an empty list, and null entries are dropped.
         */
        fun fromSImages(sImage: List<SImage?>?) =
            (sImage ?: emptyList<SImage?>()).mapNotNull { fromSImage(it) }
    }

    class ImageCreator : Parcelable.Creator<Image> {
        /**
         * Each marker is read before its value, mirroring writeToParcel. For example, a marker of
         * 1 followed by 640 gives a height of 640, while a marker of 0 gives null and reads no
         * value.
         */
        override fun createFromParcel(parcel: Parcel): Image {
            return Image(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) CropCenter.CREATOR.createFromParcel(parcel) else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Image?> {
            return arrayOfNulls(size)
        }
    }
}
