/*
 * Exercises ContinueWatchingViewModel.isContinueWatchingRemovable against a ConfigStore loaded
 * with a continueWatchingRemoval feature whose linkAlias is "continue-watching". Only an item
 * whose alias equals that link alias and whose removeFromComponentId is non-null counts as
 * removable. A different alias, a null component, or a store that never received a config each
 * give false. The other five dependencies are plain mocks.
 */
package com.veltavo.tve.presentation.viewmodel

import com.google.gson.Gson
import com.veltavo.luna.domain.models.LunaConfig
import com.veltavo.sonicclient.model.SConfig
import com.veltavo.tve.domain.usecases.ConfigStore
import com.veltavo.tve.presentation.dialogs.ItemInfoDialogModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.mockito.Mockito.mock

class ContinueWatchingViewModelTest {

    // An item can be taken off continue watching only when the config turns removal on for the
    // rail it came from and the item knows that rail's component.
    @Test
    fun onlyAnItemOfTheConfiguredRailWithItsComponentIsRemovable() {
        val config = ConfigStore(Gson()).apply {
            updateConfig(LunaConfig.from(SConfig().apply {
                id = "cfg-1"; name = "ahc-android"
                config = mapOf("features" to mapOf("continueWatchingRemoval" to mapOf("enabled" to true, "linkAlias" to "continue-watching")))
            }))
        }
        val viewModel = ContinueWatchingViewModel(mock(), mock(), mock(), mock(), mock(), config)

        // Items differ only in alias and component, so each assertion changes exactly one input
        // against the removable case.
        fun item(alias: String, component: String?) = ItemInfoDialogModel(
            id = "v1", title = "The Sea", description = "", routeUrl = "/video/v1", isFavorite = false,
            longDescription = null, alias = alias, removeFromComponentId = component
        )
        assertEquals(true, viewModel.isContinueWatchingRemovable(item("continue-watching", "cmp-1")))
        assertEquals(false, viewModel.isContinueWatchingRemovable(item("my-list", "cmp-1")))
        assertEquals(false, viewModel.isContinueWatchingRemovable(item("continue-watching", null)))
        // A fresh ConfigStore with no updateConfig call has no removal feature, so even an
        // otherwise matching item is refused.
        assertEquals(false, ContinueWatchingViewModel(mock(), mock(), mock(), mock(), mock(), ConfigStore(Gson()))
            .isContinueWatchingRemovable(item("continue-watching", "cmp-1")))
    }
}
