/*
 * Defines nine state singletons that can be written to an Android Parcel and restored as the very
 * same object. Each state stores only one int, written by writeToParcel and skipped by its
 * CREATOR. The parcel data therefore does not say which state was saved; that comes from outside
 * it, for example from the class name that Parcel.writeParcelable records. Because a restore
 * returns the existing object, reference checks and when branches behave on a restored state as on
 * the original. Unlike the rating types, this hierarchy implements only Parcelable.
 */
package com.veltavo.luna.data.models

import android.os.Parcel
import android.os.Parcelable

sealed class ParcelableState : Parcelable {
    object ReadyState : ParcelableState() {
        @JvmField val CREATOR: Parcelable.Creator<ReadyState> = object : Parcelable.Creator<ReadyState> {
            override fun createFromParcel(source: Parcel): ReadyState {
                // The int is read and discarded only to move past what writeToParcel wrote;
                // leaving it unread would misalign later reads from a shared parcel.
                source.readInt()
                return ReadyState
            }

            // Returns a null-filled array of the requested size for typed array reads.
            override fun newArray(size: Int): Array<ReadyState?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Zero means the parcel holds no file descriptors or other special objects.
         */
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The value 1 has no meaning of its own; it is a fixed placeholder that
            // createFromParcel reads back.
            parcel.writeInt(1)
        }
    }

    /**
     * Same one-int layout as ReadyState; restoring gives back this exact LoadingState instance.
     */
    object LoadingState : ParcelableState() {
        @JvmField val CREATOR: Parcelable.Creator<LoadingState> = object : Parcelable.Creator<LoadingState> {
            override fun createFromParcel(source: Parcel): LoadingState {
                source.readInt()
                return LoadingState
            }

            override fun newArray(size: Int): Array<LoadingState?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }
    }

    /**
     * Holds no error details: only the placeholder int is parceled, so no cause or message
     * survives a round trip.
     */
    object ErrorState : ParcelableState() {
        @JvmField val CREATOR: Parcelable.Creator<ErrorState> = object : Parcelable.Creator<ErrorState> {
            override fun createFromParcel(source: Parcel): ErrorState {
                source.readInt()
                return ErrorState
            }

            override fun newArray(size: Int): Array<ErrorState?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }
    }

    /**
     * writeToParcel and createFromParcel here must stay paired on a single int.
     */
    object EmptyState : ParcelableState() {
        @JvmField val CREATOR: Parcelable.Creator<EmptyState> = object : Parcelable.Creator<EmptyState> {
            override fun createFromParcel(source: Parcel): EmptyState {
                source.readInt()
                return EmptyState
            }

            override fun newArray(size: Int): Array<EmptyState?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }
    }

    /**
     * NoneState, DefaultState and EmptyState parcel identically; only the recorded class tells
     * them apart.
     */
    object NoneState : ParcelableState() {
        @JvmField val CREATOR: Parcelable.Creator<NoneState> = object : Parcelable.Creator<NoneState> {
            override fun createFromParcel(source: Parcel): NoneState {
                source.readInt()
                return NoneState
            }

            override fun newArray(size: Int): Array<NoneState?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }
    }

    object PendingState : ParcelableState() {
        @JvmField val CREATOR: Parcelable.Creator<PendingState> = object : Parcelable.Creator<PendingState> {
            override fun createFromParcel(source: Parcel): PendingState {
                source.readInt()
                return PendingState
            }

            override fun newArray(size: Int): Array<PendingState?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }
    }

    /**
     * createFromParcel ignores the value it reads, so any int in this slot still restores this
     * instance.
     */
    object SkippedState : ParcelableState() {
        @JvmField val CREATOR: Parcelable.Creator<SkippedState> = object : Parcelable.Creator<SkippedState> {
            override fun createFromParcel(source: Parcel): SkippedState {
                source.readInt()
                return SkippedState
            }

            override fun newArray(size: Int): Array<SkippedState?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }
    }

    object ResolvedState : ParcelableState() {
        @JvmField val CREATOR: Parcelable.Creator<ResolvedState> = object : Parcelable.Creator<ResolvedState> {
            override fun createFromParcel(source: Parcel): ResolvedState {
                source.readInt()
                return ResolvedState
            }

            override fun newArray(size: Int): Array<ResolvedState?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }
    }

    /**
     * Adding another state means repeating this CREATOR, describeContents and writeToParcel trio
     * under a new object.
     */
    object DefaultState : ParcelableState() {
        @JvmField val CREATOR: Parcelable.Creator<DefaultState> = object : Parcelable.Creator<DefaultState> {
            override fun createFromParcel(source: Parcel): DefaultState {
                source.readInt()
                return DefaultState
            }

            override fun newArray(size: Int): Array<DefaultState?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }
    }
}
