/*
 * Checks SeasonSelectorAdapter without a host list. selectItem moves the single selected flag to
 * the given position. Binding a holder shows "Season" plus the label, a season-selector content
 * description and the item's selected state.
 */
package com.veltavo.tve.ui.components.views.tabbed.content.detail

import android.app.Application
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import com.veltavo.tve.ui.components.models.LabelsModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SeasonSelectorAdapterTest {

    @Test
    fun selectingASeasonSelectsOnlyThatTabAndShowsItsLabel() {
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        val adapter = SeasonSelectorAdapter()
        adapter.itemsList = listOf(LabelsModel("1", isSelected = true), LabelsModel("2"), LabelsModel("3"))

        // Position 1 is the label "2", so the first item's earlier selection must be cleared.
        adapter.selectItem(1)

        assertEquals(listOf(false, true, false), adapter.itemsList.map { it.isSelected })
        val holder = adapter.onCreateViewHolder(parent, 0)
        adapter.onBindViewHolder(holder, 1)
        assertEquals("Season 2", holder.binding.text.text.toString())
        assertEquals("2, season selector", holder.binding.text.contentDescription)
        assertTrue(holder.binding.text.isSelected)
        // Rebinding the same holder to position 0 must clear the selected state the previous bind
        // set.
        adapter.onBindViewHolder(holder, 0)
        assertFalse(holder.binding.text.isSelected)
    }
}
