package com.veltavo.luna.data.repository.mappers

import arrow.core.toOption
import com.veltavo.luna.domain.models.UserLocation
import com.veltavo.luna.utils.isNotNullOrEmpty
import com.veltavo.sonicclient.model.SUser

internal class SonicUserMapper {
    fun toUser(sUser: SUser): UserLocation {
        // Rejects a null or empty id with IllegalArgumentException before any field is mapped.
        require(sUser.id?.isNotNullOrEmpty() == true) {
            "Invalid sUser. ID is null"
        }
        return UserLocation(
            id = sUser.id.orEmpty(),
            currentLocationTerritory = sUser.currentLocationTerritory.toOption(),
            currentLocationSovereignTerritory = sUser.currentLocationSovereignTerritory.toOption(),
            verifiedHomeTerritory = sUser.verifiedHomeTerritory.toOption(),
            currentLocatedInEU = sUser.currentlyLocatedInEU.toOption()
        )
    }
}
