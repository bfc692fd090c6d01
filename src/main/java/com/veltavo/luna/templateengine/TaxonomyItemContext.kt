/*
 * Wraps one name string as a Parcelable value; its equality, hash, string form and parcel form all
 * depend on that name alone.
 */
package com.veltavo.luna.templateengine

import android.os.Parcel
import android.os.Parcelable

class TaxonomyItemContext(val name: String) : Parcelable {

    override fun toString(): String {
        return "TaxonomyItemContext(name=$name)"
    }

    override fun describeContents(): Int = 0

    /**
     * Writes only name, which createFromParcel reads back in the same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }

    private class TaxonomyItemContextCreator : Parcelable.Creator<TaxonomyItemContext> {
        override fun createFromParcel(parcel: Parcel): TaxonomyItemContext {
            // The !! throws if the parcel holds null at this position.
            return TaxonomyItemContext(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<TaxonomyItemContext?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TaxonomyItemContext> = TaxonomyItemContextCreator()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TaxonomyItemContext) return false

        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }


}
