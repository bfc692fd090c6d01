package com.veltavo.tve.domain.publisher

import android.app.Application
import com.braze.Braze
import com.braze.configuration.BrazeConfig
import com.veltavo.tve.braze.BrazeManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserIdPublishersTest {

    @After
    fun tearDown() {
        // Braze is a process-wide singleton: drop this test's instance and its settings.
        Braze.wipeData(RuntimeEnvironment.getApplication())
    }

    @Test
    fun aNewSonicUserIdBecomesTheBrazeUser() {
        val context = RuntimeEnvironment.getApplication()
        // The app ships no Braze key; the test gives one, with Braze's endpoint on loopback.
        Braze.configure(context, BrazeConfig.Builder().setApiKey("test-key").setCustomEndpoint("http://127.0.0.1:9").build())
        // As the domain module binds the user-id observer.
        val observer: UserIdObserver =
            MultiUserIdObserver(listOf(DefaultUserIdPublisher(), BrazeUserIdPublisher(BrazeManager(Braze.getInstance(context)))))

        observer.onUserIdChanged("user-42")

        assertEquals("user-42", Braze.getInstance(context).currentUser?.userId)
    }
}
