/*
 * Builds the picture-in-picture feature from Koin definitions on the app's shared preferences and
 * checks that turning it on and off is stored there. The feature is a single with three
 * dependencies resolved by type, and the use cases come from their domain factories. The last
 * check gets a fresh use case from Koin, so a false reading shows the choice is read back from the
 * preferences rather than held in the feature.
 */
package com.veltavo.luna.features

import android.app.Application
import android.content.Context
import com.veltavo.luna.data.LunaPersistentStore
import com.veltavo.luna.data.PreferenceChangeObserver
import com.veltavo.luna.data.pictureinpicture.PictureInPicturePrefs
import com.veltavo.luna.data.pictureinpicture.PictureInPicturePrefsImpl
import com.veltavo.luna.domain.di.PictureInPictureActionFactory
import com.veltavo.luna.domain.di.PictureInPictureUseCaseFactory
import com.veltavo.luna.domain.di.PictureInPictureUseCaseFactory2
import com.veltavo.luna.domain.repository.pictureinpicture.PictureInPictureRepository
import com.veltavo.luna.domain.repository.pictureinpicture.PictureInPictureRepositoryImpl
import com.veltavo.luna.domain.usecases.pictureinpicture.DisablePictureInPicture
import com.veltavo.luna.domain.usecases.pictureinpicture.IsPictureInPictureEnabled
import com.veltavo.luna.domain.usecases.pictureinpicture.PictureInPictureUseCase
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PictureInPictureFeatureTest {
    /**
     * Kept so the test can read the stored key directly.
     */
    private val preferences = RuntimeEnvironment.getApplication()
        .getSharedPreferences("lunaAndroid", Context.MODE_PRIVATE)

    // The definitions DataDi and DomainModule make, with the use cases built by their domain factories.
    private val koin = koinApplication {
        modules(module {
            // One store shared by every prefs object the factories below create.
            single { LunaPersistentStore(preferences, PreferenceChangeObserver()) }
            factory<PictureInPicturePrefs> { PictureInPicturePrefsImpl(get()) }
            factory<PictureInPictureRepository> { PictureInPictureRepositoryImpl(get()) }
            // Each factory definition passes its Koin scope and the call's parameters to a domain
            // factory, so each get builds a new instance.
            factory<IsPictureInPictureEnabled> { PictureInPictureActionFactory(this, it) }
            factory<PictureInPictureUseCase> { PictureInPictureUseCaseFactory(this, it) }
            factory<DisablePictureInPicture> { PictureInPictureUseCaseFactory2(this, it) }
            // Its three arguments are resolved by type from the definitions above.
            single { PictureInPictureFeature(get(), get(), get()) }
        })
    }.koin

    /**
     * Closes this Koin application after each test.
     */
    @After
    fun close() = koin.close()

    @Test
    fun theChoiceIsKeptInTheLunaPreferences() {
        val feature = koin.get<PictureInPictureFeature>()
        // Nothing is stored yet, so it reads as off.
        assertFalse(feature.isEnabled())

        feature.setPictureInPicture(true)
        assertTrue(feature.isEnabled())
        // The choice is saved under pipEnabled in the app's shared preferences.
        assertTrue(preferences.getBoolean("pipEnabled", false))

        feature.setPictureInPicture(false)
        // A newly built use case, invoked as a function, reads the stored false.
        assertFalse(koin.get<IsPictureInPictureEnabled>()())
    }
}
