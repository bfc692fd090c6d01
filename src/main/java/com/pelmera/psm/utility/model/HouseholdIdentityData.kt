/*
 * Internal serializable record whose wmUkId property is encoded under the name wmukid, paired with
 * nullable household identifiers.
 */
package com.pelmera.psm.utility.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class HouseholdIdentityData(
    @SerialName("wmukid")
    val wmUkId: String,
    val ids: HouseHoldDataIds?
)
