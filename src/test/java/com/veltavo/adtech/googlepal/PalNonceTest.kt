/*
 * Builds the nonce component through PalFactory for an Android session in the DE market, and
 * checks the nonces it hands out and how they react to consent changes. The session arrives
 * through a BehaviorSubject, so pushing a new SessionMetadata changes the consent the next request
 * sees. Each nonce is read by decoding it as URL-safe Base64 and splitting it on '|', and the
 * tests compare fields by index.
 */
package com.veltavo.adtech.googlepal

import android.app.Application
import android.os.Looper
import android.util.Base64
import com.veltavo.adtech.common.models.Market
import com.veltavo.adtech.common.models.Platform
import com.veltavo.adtech.core.models.OneTrustMetadata
import com.veltavo.adtech.core.models.SessionMetadata
import com.veltavo.adtech.core.models.User
import com.veltavo.adtech.core.services.SessionPreferences
import com.veltavo.adtech.googlepal.adapter.NonceRequestException
import io.reactivex.Maybe
import io.reactivex.observers.TestObserver
import io.reactivex.subjects.BehaviorSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PalNonceTest {

    private val context = RuntimeEnvironment.getApplication()
    private val consenting = SessionMetadata(
        limitAdTracking = false,
        user = User(isSubscriber = true, ageRestriction = false, email = null, userId = "u1"),
        oneTrustMetadata = OneTrustMetadata(true, "tok", true, true, true, true, "iab"),
    )
    /**
     * A BehaviorSubject gives the nonce manager the current session whenever it subscribes,
     * starting with the consenting one.
     */
    private val session = BehaviorSubject.createDefault(consenting)
    private val pal = PalFactory.create(Platform.ANDROID, Market.DE, context, session, SessionPreferences(context), null)

    /** The loader reports on the main thread, so the main looper is run until the nonce arrives. */
    private fun <T> Maybe<T>.await(): TestObserver<T> {
        val observer = test()
        val deadline = System.currentTimeMillis() + 5_000
        // Each pass idles the main looper to run posted callbacks, and the loop stops on a value,
        // an error, termination or after five seconds.
        while (observer.valueCount() == 0 && observer.errorCount() == 0 && !observer.isTerminated &&
            System.currentTimeMillis() < deadline
        ) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return observer
    }

    /**
     * single() fails the test unless exactly one nonce was emitted.
     */
    private fun nonce() = pal.nonceManager.getNonce().await().values().single()

    private fun fields(nonce: String) = String(Base64.decode(nonce, Base64.URL_SAFE)).split("|")

    @Test
    fun `nonce for a consenting session keeps its PPID across requests`() {
        // Field 4 is the fixed player-name field, field 6 must be non-empty and equal across both
        // requests, and field 7 must differ between them.
        val first = fields(nonce())
        val second = fields(nonce())
        assertEquals("Exoplayer", first[4])
        assertEquals(first[6], second[6])
        assertTrue(first[6].isNotEmpty())
        assertTrue(first[7] != second[7])
    }

    @Test
    fun `a session without consent gets no nonce and loses its PPID`() {
        val before = fields(nonce())[6]
        // Withdrawing advertising consent makes the next request fail with ConsentNotGiven; once
        // consent returns, field 6 holds a new non-empty value instead of the earlier one.
        session.onNext(consenting.copy(oneTrustMetadata = consenting.oneTrustMetadata!!.copy(advertising = false)))
        pal.nonceManager.getNonce().await().assertError(NonceRequestException.ConsentNotGiven::class.java)
        session.onNext(consenting)
        val after = fields(nonce())[6]
        assertTrue(after.isNotEmpty() && after != before)
    }
}
