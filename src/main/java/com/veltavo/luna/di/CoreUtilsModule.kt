/*
 * Registers device flags, preferences and orientation helpers in a Koin module. Density,
 * device-type flags and API level are singles computed once and read through qualifiers.
 * Orientation helpers are factories that take caller-supplied parameters. The phone flag negates
 * the tablet flag and portrait reuses the phone flag, so the three always agree.
 */
package com.veltavo.luna.di

import org.koin.core.module.Module

import android.content.Context
import android.content.SharedPreferences
import android.os.Build

import androidx.lifecycle.Lifecycle

import com.veltavo.common.coroutines.DispatcherProvider
import com.veltavo.common.isTvBuild
import com.veltavo.common.isTvUiMode
import com.veltavo.luna.domain.models.LunaPreferences
import com.veltavo.luna.presentation.OrientationController
import com.veltavo.luna.presentation.provider.PresentationProvider
import com.veltavo.luna.utils.ApplicationRestarter
import com.veltavo.luna.utils.LocaleContextWrapper
import com.veltavo.luna.utils.LunaOrientationListener
import com.veltavo.luna.utils.LunaSanityChecker
import com.veltavo.luna.utils.OrientationEmitter
import com.veltavo.luna.utils.SharedPreferencesFactory

import kotlinx.coroutines.MainScope

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module

@Suppress("RemoveExplicitTypeArguments", "LongLine")
internal val CoreUtilsModule = module {

    // Relies entirely on the interface's default contexts.
    factory<DispatcherProvider> { object : DispatcherProvider {} }

    single<Int>(qualifier = Qualifiers.screenDensity()) { SystemDetailsUtils.getDPI() }

    // True only when neither the build nor the UI mode reports TV; it is computed once, so a later
    // UI mode change is not seen.
    single<Boolean>(qualifier = Qualifiers.nonTvDevice()) { !androidContext().isTvBuild && !androidContext().isTvUiMode }

    single<LunaPreferences> { LunaPreferences(coroutineContextProvider = get(), mainScope = MainScope()) }

    single<SharedPreferences> { SharedPreferencesFactory(get()).create() }

    // Each call makes a new emitter bound to the Context the caller passes with parametersOf, not
    // to androidContext().
    factory<OrientationEmitter> { (context: Context) ->
        OrientationEmitter(context)
    }

    // Parameters are positional, so callers pass the Lifecycle first and then the Context, which
    // goes on to the OrientationEmitter factory.
    factory<LunaOrientationListener> { (lifecycleOwner: Lifecycle, context: Context) ->
        val orientationEmitter =
            get<OrientationEmitter>(parameters = { parametersOf(context) })
        LunaOrientationListener(lifecycleOwner, orientationEmitter)
    }

    factory<OrientationController> {
        OrientationController()
    }

    single { LocaleContextWrapper(get()) }

    single { ApplicationRestarter(get(), get(), get()) }

    single { LunaSanityChecker(get(), get()) }

    single { PresentationProvider() }

    single<Int>(qualifier = KoinQualifiers.apiLevel()) { Build.VERSION.SDK_INT }

    single<Boolean>(qualifier = KoinQualifiers.tabletFlag()) {
        // For example, a smallest width of 600 dp or more gives true and 599 gives false.
        androidContext().resources.configuration.smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP
    }

    single<Boolean>(qualifier = isPhoneQualifier()) { !get<Boolean>(KoinQualifiers.tabletFlag()) }

    // A 400 dp device therefore resolves to portrait true and a 720 dp device to false.
    single<Boolean>(qualifier = LunaQualifiers.portrait()) { get<Boolean>(isPhoneQualifier()) }
}

private const val TABLET_MIN_WIDTH_DP = 600

fun provideCoreUtils(): Module = CoreUtilsModule
