/*
 * Holds seven nullable, mutable location fields. kotlinx.serialization writes them under the
 * serial name com.pelmera.psm.utility.PsmLocation, which is also the label toString prints.
 * Equality, hashing and text output all use the same seven fields.
 */
package com.pelmera.psm.utility

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.pelmera.psm.utility.PsmLocation")
class Location(
    var city: String?,
    var state: String?,
    var country: String?,
    var zip: String?,
    var timezone: String?,
    var locale: String?,
    var language: String?
) {
    /**
     * Two nulls in the same field count as equal, while null against any value makes the result
     * false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Location) return false

        if (city != other.city) return false
        if (state != other.state) return false
        if (country != other.country) return false
        if (zip != other.zip) return false
        if (timezone != other.timezone) return false
        if (locale != other.locale) return false
        if (language != other.language) return false

        return true
    }

    /**
     * Every field is a var, so the hash changes after any edit; an instance must not be modified
     * while it is stored in a hash set or used as a map key.
     */
    override fun hashCode(): Int {
        var result = city?.hashCode() ?: 0
        result = 31 * result + (state?.hashCode() ?: 0)
        result = 31 * result + (country?.hashCode() ?: 0)
        result = 31 * result + (zip?.hashCode() ?: 0)
        result = 31 * result + (timezone?.hashCode() ?: 0)
        result = 31 * result + (locale?.hashCode() ?: 0)
        result = 31 * result + (language?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PsmLocation(city=$city, state=$state, country=$country, zip=$zip, timezone=$timezone, locale=$locale, language=$language)"
    }
}
