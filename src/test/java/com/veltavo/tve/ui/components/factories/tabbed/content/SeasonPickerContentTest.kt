/*
 * Drives SeasonPickerContent against a LoadMoreContentDetailView, using a minimal tabbed-content
 * template that holds a season filter and two episodes. Binding must fill the episode list and the
 * season labels with their selection state. Tapping the second label goes from the view's filter
 * click listener to picker.selectItem. That must make s2 the template's only selected filter and
 * hand a FilterSelection for season 2 to the page's ItemSelectionListener. Koin supplies mocks for
 * the model event listener, impression trigger and web auth launcher.
 */
package com.veltavo.tve.ui.components.factories.tabbed.content

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.Filter
import com.veltavo.luna.data.models.FilterOption
import com.veltavo.luna.data.models.FilterSelection
import com.veltavo.luna.data.models.ItemMetadata
import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.luna.features.LoginFeature
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.ComponentViewHolder
import com.veltavo.sonicclient.model.SCollectionItem
import com.veltavo.sonicclient.model.SVideo
import com.veltavo.tve.eventmanager.componenteventtriggers.ImpressionEventTrigger
import com.veltavo.tve.eventmanager.componenteventtriggers.ModelEventListener
import com.veltavo.tve.ui.components.models.LabelsModel
import com.veltavo.tve.ui.components.views.OnItemClickListener
import com.veltavo.tve.ui.components.views.tabbed.content.detail.LoadMoreContentDetailView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.mockito.Mockito.mock
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SeasonPickerContentTest {

    // A tabbed-content template as the template engine fills it: a season filter and its episodes.
    private class SeasonsTemplate : BaseTemplate("tabbed-content", listOf(ParcelableState.EmptyState)) {
        /**
         * The one renderer throws from createViewHolder, since the picker binds it directly and no
         * holder is created.
         */
        override fun createComponents() = listOf(object : ComponentRenderer(this) {
            override fun createViewHolder(arguments: Arguments): ComponentViewHolder = throw UnsupportedOperationException()
        })
    }

    /**
     * Builds a season 1 episode whose video id is <id> and whose episode number and name come from
     * number.
     */
    private fun episode(id: String, number: Int) =
        SCollectionItem().apply { this.id = "item-$id"; video = SVideo().apply { this.id = id; name = "Episode $number"; videoType = "EPISODE"; seasonNumber = 1; episodeNumber = number } }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun theSeasonPickerShowsASeasonsEpisodesAndATappedSeasonAsksForItsEpisodes() {
        startKoin {
            modules(module {
                single { mock(ModelEventListener::class.java) }
                single { mock(ImpressionEventTrigger::class.java) }
                single { mock(LoginFeature.WebAuthLauncher::class.java) }
            })
        }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val template = SeasonsTemplate().apply {
            // One page of 10 holding 2 items, so no further page remains.
            pagination = ItemMetadata(1, 1, 10, 2)
            // Options s1 and s2 are labelled "1" and "2", and s1 starts selected, matching the
            // labels asserted below.
            setFilterItems(
                listOf(Filter("seasonNumber", listOf(FilterOption("s1", "1", "seasonNumber=1"), FilterOption("s2", "2", "seasonNumber=2")), false, listOf("s1")))
            )
            setItems(CollectionItem.fromCollectionItems(listOf(episode("E1", 1), episode("E2", 2)), "COL-1"), true)
        }
        val selections = mutableListOf<Any?>()
        val pageListener = object : ComponentRenderer.ItemSelectionListener {
            override fun onItemSelected(componentRenderer: ComponentRenderer, item: Any?, index: Int?, scrollPageToTop: Boolean) {
                selections += item
            }
        }
        // lateinit breaks the cycle: the view's listener needs the picker and the picker needs the
        // view; a tap before assignment would throw UninitializedPropertyAccessException.
        lateinit var picker: SeasonPickerContent
        val view = LoadMoreContentDetailView(activity, lifecycleOwner = activity, onFilterClickListener = object : OnItemClickListener<LabelsModel> {
            override fun onItemClick(itemModel: LabelsModel, itemIndex: Int) = picker.selectItem(itemIndex)
        })
        picker = SeasonPickerContent(view, pageListener)

        picker.bind(template.components.single())

        assertEquals(listOf("E1", "E2"), view.itemsAdapter!!.itemsList.map { it.id })
        // Each label is paired with its selected flag: only season 1 starts selected.
        assertEquals(listOf("1" to true, "2" to false), view.labelsAdapter!!.itemsList.map { it.name to it.isSelected })
        // Calling the labels adapter's listener acts as a tap on the second label, index 1.
        view.labelsAdapter!!.itemClickListener!!.onItemClick(view.labelsAdapter!!.itemsList[1], 1)
        // single() also proves that s1 was deselected, not kept beside s2.
        assertEquals("s2", template.selectedFilterIds.single())
        // The selection maps the filter id to the tapped option's value, seasonNumber to "2", and
        // arrives exactly once.
        assertEquals(listOf<Any?>(FilterSelection(mapOf("seasonNumber" to "2"))), selections)
    }
}
