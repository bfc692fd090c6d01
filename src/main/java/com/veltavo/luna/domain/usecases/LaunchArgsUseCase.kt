/*
 * Starts the repository from launch arguments. The arguments are first mapped to params, then the
 * Realm or Brand variant decides which initialisation call receives them.
 */
package com.veltavo.luna.domain.usecases

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.data.models.mappers.LunaArgsMapper
import com.veltavo.luna.LunaInitializer
import io.reactivex.Completable

internal class LaunchArgsUseCase(private val lunaArgsToParamsMapper: LunaArgsMapper, private val sonicRepository: SonicApiRepository) {

    fun play(args: LunaInitializer.LunaArgs): Completable {
        val params = lunaArgsToParamsMapper.mapLunaArgs(args)
        // This is used as an expression with no else branch, so each variant of LunaArgs needs its
        // own branch here.
        return when (args) {
            is LunaInitializer.LunaArgs.Realm -> {
                // Realm initialisation passes the base URL and the realm.
                sonicRepository.initialise(args.url, args.realm, params)
            }
            is LunaInitializer.LunaArgs.Brand -> {
                sonicRepository.initialiseForBrand(args.brand, params)
            }
        }
    }
}
