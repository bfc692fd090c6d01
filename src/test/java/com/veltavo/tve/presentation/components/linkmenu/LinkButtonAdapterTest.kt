/*
 * Drives LinkButtonAdapter by hand, without a RecyclerView. The test submits a content link and a
 * display-only row, then creates and binds one holder per position with that position's own view
 * type. It then reads the bound title, clicks each row's view and inspects the recorded callbacks.
 */
package com.veltavo.tve.presentation.components.linkmenu

import android.app.Application
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import com.veltavo.ahcgo.R
import com.veltavo.tve.domain.model.DisplayLinkItem
import com.veltavo.tve.domain.model.LinkContentItem
import com.veltavo.tve.domain.model.LinkItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Menu rows are inflated from their layout, bound with their title, and only links report clicks. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LinkButtonAdapterTest {

    @Test
    fun rowsAreBoundAndLinksClick() {
        val clicks = mutableListOf<Pair<LinkItem, Int>>()
        // Each click is recorded as the item and its adapter position, so one assertion checks
        // both.
        val adapter = LinkButtonAdapter { item, position -> clicks += item to position }
        val privacy = LinkContentItem("/privacy", "Privacy Policy", "privacy")
        adapter.submitList(listOf(privacy, DisplayLinkItem("Version 3.53.0")))
        // Lets list updates posted to the main looper land before view types and rows are read.
        shadowOf(Looper.getMainLooper()).idle()
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        // Creating with getItemViewType and then binding repeats what a RecyclerView would do for
        // each position.
        val holders = (0..1).map { position ->
            adapter.onCreateViewHolder(parent, adapter.getItemViewType(position)).also { adapter.onBindViewHolder(it, position) }
        }

        // The view type is the layout resource id itself.
        assertEquals(R.layout.link_button_card, adapter.getItemViewType(0))
        assertEquals("Privacy Policy", holders[0].itemView.findViewById<TextView>(R.id.titleText).text.toString())
        holders[0].itemView.performClick()
        assertEquals(listOf(privacy to 0), clicks)
        // The display row, here the version text, gets no click listener at all.
        assertFalse(holders[1].itemView.hasOnClickListeners())
    }
}
