/*
 * Loads each generated view binding by reflection to check that its layout holds every view the
 * binding expects. Names in the first list are built through their static inflate methods,
 * attached to a parent when they accept one. The second list pairs binding names with layout ids,
 * and each is checked through bind() on a view inflated directly. A mismatch surfaces as the
 * exception thrown inside the reflective call, failing the test.
 */
package com.veltavo.tve.databinding

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.viewbinding.ViewBinding
import com.veltavo.ahcgo.R
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BindingLayoutsTest {

    /**
     * A MaterialComponents theme wraps the app, so layouts that use Material widgets or theme
     * attributes can inflate.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.google.android.material.R.style.Theme_MaterialComponents)
    private val inflater = LayoutInflater.from(context)

    @Test
    fun everyBindingFindsItsViewsInItsLayout() {
        for (name in INFLATED) {
            val type = Class.forName("com.veltavo.tve.databinding.$name")
            // bind() throws naming the first id that is missing or of another type.
            val binding = if (type.methods.any { it.name == "inflate" && it.parameterCount == 3 }) {
                // A fresh parent is created for each binding, so the attach check sees only this
                // binding's root.
                val parent = FrameLayout(context)
                val inflate = type.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                (inflate.invoke(null, inflater, parent, true) as ViewBinding).also { assertSame(name, parent, it.root.parent) }
            } else {
                type.getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater) as ViewBinding
            }
            // The binding name is the assertion message, so a failure names the binding.
            assertNotNull(name, binding.root)
        }
        for ((name, layout) in BIND_ONLY) {
            // The class is looked up by name, and its static bind is invoked on the layout
            // inflated with no parent.
            val bind = Class.forName("com.veltavo.tve.databinding.$name").getMethod("bind", View::class.java)
            assertNotNull(name, bind.invoke(null, inflater.inflate(layout, null, false)))
        }
    }

    private companion object {
        /**
         * These are simple class names resolved under the databinding package. A misspelt name
         * fails with ClassNotFoundException.
         */
        val INFLATED = listOf(
            "ActivityAboutBinding", "ActivityAppInfoBinding", "ActivitySendLogBinding", "ActivityWebViewBinding",
            "ArticleBinding", "AtomVideoProgressBarBinding", "ButtonLoginLogoutWidgetBinding", "ButtonMyListBinding",
            "ButtonWatchNowBinding", "CompactWidgetBinding", "ComponentCardSeasonsFilterBinding",
            "ComponentDetailListBinding", "FavoriteCardBinding", "FlattenedContentGridBinding",
            "FragmentOnboardingBinding", "FragmentSplashBinding", "HeroCarouselBinding", "HideComponentLinksBinding",
            "LayoutButtonLoadMoreBinding", "LinkButtonWidgetBinding", "LinkDeviceWidgetBinding",
            "LinkFooterWidgetBinding", "LinksBinding", "ModalPageHeaderBinding", "NetworkCircleWidgetBinding",
            "NetworkFilterBinding", "NetworkHubHeroContainerBinding", "PlaylistBinding", "PosterPrimaryListBinding",
            "PosterSecondaryFavoriteListBinding", "PrimaryCardBinding", "RailBinding", "SearchBarBinding",
            "SecondaryListWidgetBinding", "ShowPreviewBinding", "TabbedContentDetailBinding",
            "TabbedPageTabsContainerBinding", "ToastMessageBinding", "TveErrorOverlayBinding", "UpNextTextBinding",
            "WidgetHighlightMiniBinding", "WidgetSectionTitleTextBinding",
        )
        /**
         * Each binding name is paired with the layout resource that its bind() is checked against.
         */
        val BIND_ONLY = listOf(
            "ImageCardBinding" to R.layout.image_card,
            "ImageContainerBinding" to R.layout.image_container,
            "LinkTvPromptBinding" to R.layout.link_tv_prompt,
        )
    }
}
