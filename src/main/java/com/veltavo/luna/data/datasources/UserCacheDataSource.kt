package com.veltavo.luna.data.datasources

import com.veltavo.luna.domain.models.User

/**
 * Keeps the last user fetched from Sonic in memory for the life of the process.
 */
class UserCacheDataSource {

    @Volatile
    var user: User? = null
        private set

    fun cacheUser(user: User) {
        this.user = user
    }
}
