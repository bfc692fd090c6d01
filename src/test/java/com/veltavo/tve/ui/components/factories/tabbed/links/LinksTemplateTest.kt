/*
 * Builds TabbedLinksFactory's template with three network items, renders its single component
 * inside an activity and clicks the third network. The test checks two effects of that click: the
 * page listener receives the position, and the mocked TrackerRegistry is asked to publish a
 * network click event carrying the network's title and the logged-out state. The global Koin graph
 * supplies the analytics and profile mocks plus both TabViewModel classes, and tearDown stops it.
 */
package com.veltavo.tve.ui.components.factories.tabbed.links

import android.app.Application
import android.os.Looper
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.Link
import com.veltavo.luna.domain.models.LoginState
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.tve.domain.usecases.CurrentProfileUseCase
import com.veltavo.tve.eventmanager.TrackerRegistry
import com.veltavo.tve.eventmanager.componenteventtriggers.ComponentClickTrigger
import com.veltavo.tve.eventmanager.events.NavigationEvent
import com.veltavo.tve.presentation.viewmodel.TabViewModel
import com.veltavo.tve.ui.components.factories.testTemplateArguments
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.mockito.Mockito.mock
import org.mockito.Mockito.verify
import org.mockito.Mockito.`when`
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LinksTemplateTest {

    /**
     * Every Link field set from the id repeats it, the route is "/network/<id>", and the title is
     * "Network <id>"; that title is what the click event carries, so network("c") yields "Network
     * c".
     */
    private fun network(id: String) = CollectionItem(
        "item-$id", "COL-1", null, null, null, null, null,
        Link(id, id, id, null, null, "/network/$id", "Network $id", null, null, emptyList(), null, null, emptyList()),
        null, null, null, null, null, null, meta = null, secondaryTitle = null, links = null
    )

    /**
     * Stopped after every test, because startKoin throws if a global Koin is still running.
     */
    @After
    fun tearDown() = stopKoin()

    @Test
    fun theLinksTabShowsItsNetworksAndATappedOneIsSelectedOnThePage() {
        val analytics = mock(TrackerRegistry::class.java)
        val profile = mock(CurrentProfileUseCase::class.java)
        // The same LoggedOutState value has to appear in the published event, so the profile mock
        // returns it for any request.
        `when`(profile.getCurrentProfile()).thenReturn(LoginState.LoggedOutState)
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(module {
                single { analytics }
                single { mock(ComponentClickTrigger::class.java) }
                single { profile }
                // Two TabViewModel classes with the same simple name from different packages; both
                // are registered as view models, so whichever one the links view requests
                // resolves.
                viewModel { TabViewModel(get()) }
                viewModel { com.veltavo.tve.ui.components.viewmodels.TabViewModel(get()) }
            })
        }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The template's single component is taken below with single(), which fails if the factory
        // builds more or fewer.
        val template = TabbedLinksFactory().createTemplate("tabbed-page").apply {
            setItems(listOf(network("a"), network("b"), network("c")), true)
        }
        // Holds Int? because the listener casts each item: for this template the page gets the
        // tapped position, not the CollectionItem.
        val selections = mutableListOf<Int?>()
        val pageListener = object : ComponentRenderer.ItemSelectionListener {
            override fun onItemSelected(componentRenderer: ComponentRenderer, item: Any?, index: Int?, scrollPageToTop: Boolean) {
                selections += item as Int?
            }
        }
        val renderer = template.components.single()
        // The copied arguments make the activity the view model store owner, so view models
        // requested by the links view are scoped to it.
        val holder = renderer.createViewHolder(
            testTemplateArguments(activity, lifecycleOwner = activity, itemClickListener = pageListener).copy(viewModelStoreOwner = activity)
        )
        holder.bind(renderer)
        // The recycler only creates rows once it is attached and the main looper has run its
        // layout pass; before that, findViewHolderForAdapterPosition would return null.
        activity.setContentView(holder.itemView)
        shadowOf(Looper.getMainLooper()).idle()

        // The network list is the first child of the component's root view group.
        val networks = (holder.itemView as ViewGroup).getChildAt(0) as RecyclerView
        assertEquals(3, networks.adapter!!.itemCount)
        // Position 2 is the third network, "c", so the page gets 2 and the event carries "Network
        // c".
        networks.findViewHolderForAdapterPosition(2)!!.itemView.performClick()

        assertEquals(listOf<Int?>(2), selections)
        verify(analytics).publish(NavigationEvent.ClickEvent.ClickedOnNetwork("Network c", LoginState.LoggedOutState))
    }
}
