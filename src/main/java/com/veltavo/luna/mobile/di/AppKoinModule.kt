/*
 * Declares the Koin module of the mobile app, binding shared presentation interfaces to mobile
 * implementations and registering its view models. Single entries are built once per Koin
 * container and then shared, factory entries build a new object on every request, and viewModel
 * entries are kept per view model owner. The navigation-style flag reads a style resource through
 * the Android context Koin was started with, so it can only be resolved once Koin has that
 * context.
 */
package com.veltavo.luna.mobile.di

import com.veltavo.luna.di.LunaQualifiers
import com.veltavo.luna.mobile.R
import com.veltavo.luna.mobile.presentation.dialog.LunaDialogActivity
import com.veltavo.luna.mobile.presentation.LunaPageFragment
import com.veltavo.luna.mobile.presentation.MobileAutoRotationHelper
import com.veltavo.luna.mobile.templateengine.TemplateFocusState
import com.veltavo.luna.mobile.templateengine.TemplateScrollController
import com.veltavo.luna.mobile.presentation.MobilePlayerComponentFilter
import com.veltavo.luna.mobile.presentation.viewmodel.KeyEventViewModel
import com.veltavo.luna.mobile.presentation.viewmodel.PictureInPictureStateViewModel
import com.veltavo.luna.mobile.presentation.viewmodel.PictureInPictureViewModel
import com.veltavo.luna.mobile.utils.MobileComponentNameProvider
import com.veltavo.luna.presentation.dialog.DialogLauncher
import com.veltavo.luna.presentation.interfaces.AutoRotationHelper
import com.veltavo.luna.presentation.interfaces.PlayerComponentFilter
import com.veltavo.luna.presentation.pagerenderer.LunaPageLoaderBaseFragment
import com.veltavo.luna.templateengine.focus.ComponentFocusHandler
import com.veltavo.luna.templateengine.scroll.PageScrollController
import com.veltavo.luna.utils.ComponentNameProvider
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module

object AppKoinModule {

    /** Qualifier of the Boolean that compares the styled navigation attribute with its expected value. */
    @JvmStatic
    val navigationStyleQualifier: Qualifier = named("navigationStyle")

    @JvmStatic
    val appModule: Module = module {
        // True only when the navigationStyle string in BottomNavigationStyle equals
        // navigation_style_value; a missing attribute reads as null and gives false.
        single(navigationStyleQualifier) {
            val attrs = intArrayOf(R.attr.navigationStyle)
            // The TypedArray is recycled once read; index 0 matches the single attribute in
            // attrs.
            val typedArray = androidContext().obtainStyledAttributes(R.style.BottomNavigationStyle, attrs)
            (typedArray.getString(0) == androidContext().getString(R.string.navigation_style_value))
                .also { typedArray.recycle() }
        }
        // Each request returns the context Koin was started with, not a new one.
        factory(LunaQualifiers.contextQualifier()) { androidContext() }
        single { DialogLauncher(LunaDialogActivity::class.java) }
        // These are factories, so every consumer gets its own focus and scroll state.
        factory<ComponentFocusHandler> { TemplateFocusState() }
        factory<PageScrollController> { TemplateScrollController() }
        single<PlayerComponentFilter> { MobilePlayerComponentFilter() }
        single<AutoRotationHelper> { MobileAutoRotationHelper() }
        // get() resolves the provider's argument by its type from the loaded modules.
        factory<ComponentNameProvider> { MobileComponentNameProvider(get()) }
        viewModel { KeyEventViewModel() }
        viewModel {
            // The two get() calls resolve the use case and the analytics tracker by parameter
            // type.
            PictureInPictureViewModel(
                get(),
                get(),
                androidContext().packageManager
            )
        }
        viewModel { PictureInPictureStateViewModel() }
        // The page fragment the main, modal and My List screens push.
        factory<LunaPageLoaderBaseFragment> { LunaPageFragment() }
    }
}
