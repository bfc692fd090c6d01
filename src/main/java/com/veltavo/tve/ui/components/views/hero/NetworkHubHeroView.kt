/*
 * Renders a network hub hero: a banner image, a greyscale network logo that gives way to the title
 * text when it cannot load, and accessibility labels plus the host activity's title built from the
 * model's title. getBindingView inflates the layout into the lateinit binding and tints the page's
 * RecyclerView. bind then fills every view from a HeroNetworkHubModel and reports a hero
 * impression. bind works only after getBindingView has run, since every helper reads binding.
 */
package com.veltavo.tve.ui.components.views.hero

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.ahcgo.R
import com.veltavo.common.activity.findRootView
import com.veltavo.common.findActivity
import com.veltavo.common.findActivityFromView
import com.veltavo.tve.databinding.NetworkHubHeroContainerBinding
import com.veltavo.tve.presentation.utils.isTablet
import com.veltavo.tve.ui.components.models.HeroNetworkHubModel
import com.veltavo.tve.ui.components.utils.findCoverImage
import com.veltavo.tve.ui.components.utils.findGreyscaleLogoImage
import com.veltavo.tve.ui.components.views.BaseComponentView
import com.veltavo.tve.ui.components.views.loadImage
import com.veltavo.tve.ui.components.views.loadImageWithListeners

class NetworkHubHeroView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    val lifecycleOwner: LifecycleOwner
) : BaseComponentView<HeroNetworkHubModel>(
    context,
    attrs,
    defStyleAttr
) {

    /**
     * Assigned in getBindingView; any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: NetworkHubHeroContainerBinding

    private fun setNetWorkHubHeroImage(heroModel: HeroNetworkHubModel) {
        // Tablets use the model's tabletImage as is. Other devices drop nulls from the image list
        // and take the cover image's src, or an empty source when the list is null or has no
        // cover.
        binding.networkHubBannerImage.loadImage(
            imageSrc = if (context.isTablet()) {
                heroModel.tabletImage
            } else {
                heroModel.image?.filterNotNull().findCoverImage()?.src.orEmpty()
            }
        )
    }

    private fun setNetworkLogo(
        heroModel: HeroNetworkHubModel
    ) {
        // A loaded logo is shown; when it fails to load, the title text stands in for it.
        binding.networkHubLogoImage.loadImageWithListeners(
            imageSrc = heroModel.image?.filterNotNull().findGreyscaleLogoImage()?.src.orEmpty(),
            onSuccess = {
                setShowNetworkLogoText(false)
            },
            onError = {
                binding.networkHubTitleText.text = heroModel.title
                setShowNetworkLogoText(true)
            }
        )
    }

    /**
     * Keeps the title text and the logo image mutually exclusive, so exactly one is visible; the
     * hidden one is GONE and takes no layout space.
     */
    private fun setShowNetworkLogoText(showNetworkLogoText: Boolean) {
        binding.networkHubTitleText.setVisibility(
            if (showNetworkLogoText) View.VISIBLE
            else View.GONE
        )
        binding.networkHubLogoImage.setVisibility(
            if (showNetworkLogoText) View.GONE
            else View.VISIBLE
        )
    }

    private fun updateTitleAndDescriptions(heroModel: HeroNetworkHubModel) {
        val title = heroModel.title

        // set content description for banner image
        binding.networkHubBannerImage
            .contentDescription = resources
            .getString(R.string.content_description_network_hub_hero)

        // set content description for network logo
        binding.networkHubLogoImage.contentDescription = title

        // Changes the host activity's title, not just this view; skipped when no activity can be
        // found from the context.
        context.findActivity()?.title = resources.getString(
            R.string.content_description_network_hub_page_title,
            title
        )
    }

    override fun getBindingView(): View {
        // With attachToRoot false, inflate uses this view only for layout params and does not add
        // the root to it.
        binding = NetworkHubHeroContainerBinding.inflate(LayoutInflater.from(context), this, false)

        // Background Color
        findActivityFromView()?.findRootView()
            ?.findViewById<RecyclerView>(R.id.pageRecycler)
            ?.setBackgroundColor(ContextCompat.getColor(context, R.color.brand_medium))

        return binding.root
    }

    override fun bind(model: HeroNetworkHubModel) {
        // The logo outcome arrives later through its listeners, so the title text may appear after
        // bind returns. The impression fires on every bind call.
        setNetworkLogo(model)
        setNetWorkHubHeroImage(model)
        updateTitleAndDescriptions(model)
        impressionTracker.triggerHeroImpression(model)
    }

}
