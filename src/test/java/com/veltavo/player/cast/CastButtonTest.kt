/*
 * Checks that attaching the cast interactor to a MediaRouteButton makes the button's route
 * selector look for the receiver application set in the cast options. The test stubs the mocked
 * CastContext's options, starts the cast dependencies through CastReceiverStandIn, builds a button
 * and attaches it. It then reads the selector's control categories, and the @After hook releases
 * the dependency graph so the next test starts with none.
 */
package com.veltavo.player.cast

import android.app.Application
import android.view.ContextThemeWrapper
import androidx.mediarouter.app.MediaRouteButton
import androidx.mediarouter.media.MediaControlIntent
import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.gms.cast.framework.CastOptions
import com.veltavo.player.cast.di.CastDependencies
import com.veltavo.player.cast.interactor.CastInteractor
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.`when`
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CastButtonTest {
    private val receiver = CastReceiverStandIn()

    @After
    fun stopCastKoin() = CastDependencies.release()

    @Test
    fun theCastButtonLooksForTheReceiverApplication() {
        val app = RuntimeEnvironment.getApplication()
        // The options are stubbed before the dependencies start, and the category check below must
        // use this same receiver application ID.
        `when`(receiver.castContext.castOptions).thenReturn(CastOptions.Builder().setReceiverApplicationId("A1B2C3D4").build())
        receiver.startCastDependencies(app)
        // The button is built under an AppCompat theme wrapper because the mediarouter widgets
        // expect one on their context.
        val button = MediaRouteButton(ContextThemeWrapper(app, androidx.appcompat.R.style.Theme_AppCompat))

        CastInteractor.getInteractor().attach(button)

        // Both the generic remote-playback category and the Cast category derived from "A1B2C3D4"
        // are expected in the selector.
        val categories = button.routeSelector.controlCategories
        assertTrue(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK in categories)
        assertTrue(CastMediaControlIntent.categoryForCast("A1B2C3D4") in categories)
    }
}
