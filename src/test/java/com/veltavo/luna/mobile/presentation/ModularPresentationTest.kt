/*
 * Uses a ModularPresentation subclass as the Robolectric application, so creating the application
 * builds Luna's Koin graph before the test body runs. The graph is closed after each test.
 */
package com.veltavo.luna.mobile.presentation

import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.di.LunaKoinContext
import com.veltavo.luna.domain.usecases.state.StateUseCase
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Creating the application starts Luna's own Koin graph, from which the SDK facade resolves. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ModularPresentationTest.App::class)
class ModularPresentationTest {

    class App : ModularPresentation()

    @After
    fun tearDown() {
        /**
         * Closing the graph lets the next application start a fresh one.
         */
        LunaKoinContext.koinApplication.close()
    }

    @Test
    fun onCreateStartsLunaGraph() {
        assertNotNull(LunaKoinContext.getKoin().get<StateUseCase>())
        assertFalse(LunaInitializer().isSignedIn())
    }
}
