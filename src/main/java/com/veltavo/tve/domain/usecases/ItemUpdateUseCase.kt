/*
 * Passes any number of item update models, unchanged and in order, to the SDK's feature settings.
 */
package com.veltavo.tve.domain.usecases

import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.domain.usecases.ItemUpdateModel

class ItemUpdateUseCase(
    private val lunaSDK: LunaInitializer
) {

    fun updateItems(vararg itemUpdateModel: ItemUpdateModel) {
        lunaSDK.featureSettings.updateItems(*itemUpdateModel)
    }

}
