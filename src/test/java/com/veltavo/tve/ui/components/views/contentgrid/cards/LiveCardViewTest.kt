/*
 * Checks that LiveCardView, whose first child is a ViewFlipper, picks its displayed child from the
 * bound ListVideoModel's isUpNextTextViewItem flag. With the flag off, it shows the mini highlight
 * with the show name and episode title. It also reports a video impression through the
 * Koin-registered mock. With the flag on, it shows the up-next text layout headed by the section
 * title.
 */
package com.veltavo.tve.ui.components.views.contentgrid.cards

import android.app.Application
import android.view.View
import android.widget.ViewFlipper
import androidx.appcompat.widget.AppCompatTextView
import com.veltavo.ahcgo.R
import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.tve.eventmanager.componenteventtriggers.ImpressionEventTrigger
import com.veltavo.tve.ui.components.models.ListVideoModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.mockito.Mockito.mock
import org.mockito.Mockito.verify
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveCardViewTest {

    @After
    fun tearDown() = stopKoin()

    /**
     * Builds one video in which only isUpNextTextViewItem varies; showName, title and sectionTitle
     * all differ, so each assertion can tell which field reached which view.
     */
    private fun video(upNextText: Boolean) = ListVideoModel(
        collectionId = "col", type = ParcelableState.EmptyState, id = "v1", template = "highlight-mini",
        title = "Episode One", description = "", url = null, image = "", showName = "The Show",
        sectionTitle = "Up next", networkLogo = "", isFavorite = false, playbackAllowed = true,
        routeUrl = "/video/v1", parentCollectionId = null, internalName = null, isUpNextTextViewItem = upNextText
    )

    @Test
    fun aLiveCardShowsItsItemInTheMiniHighlightOrAsUpNextText() {
        val impressions = mock(ImpressionEventTrigger::class.java)
        startKoin { modules(module { single { impressions } }) }
        val card = LiveCardView(RuntimeEnvironment.getApplication())
        val flipper = card.getChildAt(0) as ViewFlipper

        val item = video(upNextText = false)
        card.bind(item)
        // displayedChild is compared with the LivePageLayoutPosition ordinal, so that enum's order
        // must match the flipper's child order.
        assertEquals(LivePageLayoutPosition.LIVE_PAGE_HIGHLIGHT_MINI_LAYOUT_POSITION.ordinal, flipper.displayedChild)
        val mini = flipper.findViewById<HighlightMiniListWidget>(R.id.up_next_layout)
        assertEquals("The Show", mini.findViewById<AppCompatTextView>(R.id.headline).text.toString())
        assertEquals(View.VISIBLE, mini.findViewById<AppCompatTextView>(R.id.episodeTitle).visibility)
        assertEquals("Episode One", mini.findViewById<AppCompatTextView>(R.id.episodeTitle).text.toString())
        verify(impressions).triggerListVideoImpression(item, false)

        // Rebinding the same card flips it to the text layout; no impression is verified for this
        // second bind.
        card.bind(video(upNextText = true))
        assertEquals(LivePageLayoutPosition.LIVE_PAGE_UP_NEXT_TEXT_LAYOUT_POSITION.ordinal, flipper.displayedChild)
        assertEquals("Up next", flipper.findViewById<View>(R.id.up_next_text).findViewById<AppCompatTextView>(R.id.header).text.toString())
    }
}
