/*
 * Converts a client SUser into the domain User, rejecting input without a usable id and wrapping
 * each nullable location field in an arrow Option, where null becomes None.
 */
package com.veltavo.luna.data.repository.mappers

import arrow.core.toOption
import com.veltavo.luna.domain.models.User
import com.veltavo.luna.utils.isNotNullOrEmpty
import com.veltavo.sonicclient.model.SUser

class SonicUserMapper {
    fun toUser(sUser: SUser): User {
        // A null id makes the safe call yield null, which fails == true, so require throws
        // IllegalArgumentException with this message.
        require(sUser.id?.isNotNullOrEmpty() == true) {
            "Invalid sUser. ID is null"
        }
        return User(
            id = sUser.id.orEmpty(),
            currentLocationTerritory = sUser.currentLocationTerritory.toOption(),
            currentLocationSovereignTerritory = sUser.currentLocationSovereignTerritory.toOption(),
            verifiedHomeTerritory = sUser.verifiedHomeTerritory.toOption(),
            currentlyLocatedInEU = sUser.currentlyLocatedInEU.toOption()
        )
    }
}
