/*
 * A player use case holding a PlayerDataSource, with no members.
 */
package com.veltavo.luna.domain.usecases.player

import com.veltavo.luna.data.player.PlayerDataSource

class PlayerDataSourceUseCase(private val playerDataSource: PlayerDataSource)
