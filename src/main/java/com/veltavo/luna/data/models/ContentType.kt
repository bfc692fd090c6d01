/*
 * Defines a closed set of content kinds that can be passed through an Android Parcel. Each kind is
 * a singleton that carries a type string. A factory helper sets the favorite flag on whichever
 * payload of a CollectionItem its resolved state selects.
 */
package com.veltavo.luna.data.models

import android.os.Parcel
import android.os.Parcelable

sealed class ContentType(val type: String) : Parcelable {

    object VideosType : ContentType("videos") {

        override fun describeContents() = 0

        /**
         * Singletons carry no data, so one placeholder int is written here. createFromParcel reads
         * it back, so the parcel position stays aligned for whatever is read next.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)

        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<VideosType> {
            override fun createFromParcel(source: Parcel): VideosType {
                // Consumes the placeholder and returns the existing object rather than a new
                // instance, so identity and when-checks still match.
                source.readInt()
                return VideosType
            }

            override fun newArray(size: Int): Array<VideosType?> = arrayOfNulls(size)

        }
    }

    object ShowsType : ContentType("shows") {

        override fun describeContents() = 0

        /**
         * Same placeholder-int scheme as VideosType.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)

        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<ShowsType> {
            override fun createFromParcel(source: Parcel): ShowsType {
                source.readInt()
                return ShowsType
            }

            override fun newArray(size: Int): Array<ShowsType?> = arrayOfNulls(size)

        }
    }

    object EmptyType : ContentType("") {

        override fun describeContents() = 0

        /**
         * Same placeholder-int scheme as VideosType.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)

        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<EmptyType> {
            override fun createFromParcel(source: Parcel): EmptyType {
                source.readInt()
                return EmptyType
            }

            override fun newArray(size: Int): Array<EmptyType?> = arrayOfNulls(size)

        }
    }

    companion object Factory {

        fun setFavorite(item: CollectionItem, isFavorite: Boolean) {

            // Each resolved state selects one nullable payload field, which is replaced by a copy
            // carrying the new flag. If that field is null it stays null, and any other state
            // leaves the item untouched. For example, a NoneState item with a show gets a new show
            // copy whose isFavorite equals the argument.
            when (item.resolveItemType()) {
                is ParcelableState.EmptyState -> {
                    item.video = item.video?.copy(isFavorite = isFavorite)
                }
                is ParcelableState.NoneState -> item.show = item.show?.copy(isFavorite = isFavorite)
                is ParcelableState.LoadingState -> item.link = item.link?.copy(isFavorite = isFavorite)
                is ParcelableState.ErrorState -> item.channel = item.channel?.copy(isFavorite = isFavorite)
                is ParcelableState.SkippedState -> item.taxonomyNode = item.taxonomyNode?.copy(isFavorite = isFavorite)
                else -> Unit
            }
        }
    }
}
