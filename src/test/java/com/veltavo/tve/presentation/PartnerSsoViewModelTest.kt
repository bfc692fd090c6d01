/*
 * Checks how PartnerSsoViewModel turns sonic partner attributes into either the sign-in link or
 * the sign-in prompt. A mocked LunaInitializer hands over a mocked UserFeature whose partner
 * stream emits one mapped list while the view model is built. The test then calls handlePartners
 * directly with a second list to see the state switch. Rx schedulers are replaced with trampoline
 * for the test, and tearDown resets them.
 */
package com.veltavo.tve.presentation

import android.app.Application
import android.os.Looper
import com.google.gson.Gson
import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.data.models.mappers.ModelMappers
import com.veltavo.luna.features.UserFeature
import com.veltavo.sonicclient.model.SPartnerAttribute
import com.veltavo.sonicclient.model.SPartnerAttributes
import com.veltavo.tve.domain.usecases.ConfigStore
import io.reactivex.Observable
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.mock
import org.mockito.Mockito.`when`
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PartnerSsoViewModelTest {

    @After
    fun tearDown() {
        // Resetting both plugin hooks keeps the trampoline schedulers set in the test from
        // reaching later tests in the same process.
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    // The user's TV provider from sonic's partner attributes shows its light logo as the sign-in
    // link; a provider known only by name gets the prompt instead.
    @Test
    fun aPartnerWithALogoShowsTheLinkAndOneWithOnlyANameThePrompt() {
        // Trampoline runs io and main-thread work at once on the calling thread, so the
        // constructor's subscription has already delivered the partner list before the asserts.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        val partners = ModelMappers.partnerAttributesMapper(listOf(partner("comcast", "name" to "Xfinity", "imageDark" to "https://img/x-dark.png", "imageLight" to "https://img/x.png")))
        val user = mock(UserFeature::class.java)
        `when`(user.observePartnerAttributes()).thenReturn(Observable.just(partners))
        val luna = mock(LunaInitializer::class.java)
        `when`(luna.startupFeature).thenReturn(user)

        val sso = PartnerSsoViewModel(luna, ConfigStore(Gson()), mock())
        // Runs any work the view model queued on the main looper before its values are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("comcast", sso.partnerAttributes.value?.first()?.id)
        assertEquals("Xfinity" to "https://img/x.png", sso.partnerName to sso.partnerLogoUrl)
        assertEquals(true to false, sso.ssoLinkVisible.value to sso.ssoPromptVisible.value)

        // A partner with only a name gives an empty logo URL, and the view model then hides the
        // link and shows the prompt.
        sso.handlePartners(ModelMappers.partnerAttributesMapper(listOf(partner("dish", "name" to "Dish"))))
        assertEquals("Dish" to "", sso.partnerName to sso.partnerLogoUrl)
        assertEquals(false to true, sso.ssoLinkVisible.value to sso.ssoPromptVisible.value)
    }

    /**
     * Builds one SPartnerAttributes with the given id and one key-value attribute for each pair,
     * kept in the order given.
     */
    private fun partner(id: String, vararg attributes: Pair<String, String>) = SPartnerAttributes().apply {
        partner = id
        this.attributes = attributes.map { (k, v) -> SPartnerAttribute().apply { key = k; value = v } }
    }
}
