/*
 * Holds a SonicApiRepository privately and declares no other members.
 */
package com.veltavo.luna.domain.usecases.favorites

import com.veltavo.luna.data.SonicApiRepository

class FavoritesRepositoryHolder(
    private val repository: SonicApiRepository
)
