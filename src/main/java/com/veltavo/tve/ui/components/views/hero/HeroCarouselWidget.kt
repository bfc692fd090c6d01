/*
 * Renders hero models as pages of a pager through a private adapter. setItems swaps the adapter's
 * list and rebinds every page. Each bound page writes its texts, badges and image and sets a
 * call-to-action listener that calls the shared item binder. setComponentRenderer forwards to that
 * same binder, so the renderer serves all pages.
 */
package com.veltavo.tve.ui.components.views.hero

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.tve.databinding.HeroCarouselBinding
import com.veltavo.tve.databinding.HeroCarouselItemBinding
import com.veltavo.tve.ui.components.factories.hero.HeroItemFactory
import com.veltavo.tve.ui.components.models.HeroModel
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.tve.ui.components.views.loadHeroImage

/**
 * Hero carousel: one page per hero model in a ViewPager2; a tap on a page's call-to-action hands the model and its
 * position to the item binder.
 */
class HeroCarouselWidget(
    context: Context,
    val lifecycleOwner: LifecycleOwner,
    private val itemBinder: HeroItemFactory<HeroModel>,
) : FrameLayout(context) {

    private val binding = HeroCarouselBinding.inflate(LayoutInflater.from(context), this, true)
    private val adapter = HeroAdapter()

    init {
        binding.heroViewPager.adapter = adapter
    }

    fun setItems(items: List<HeroModel>) {
        adapter.items = items
        // The whole list is replaced, so every page is rebound, not only the ones that changed.
        adapter.notifyDataSetChanged()
    }

    fun setComponentRenderer(componentRenderer: ComponentRenderer) {
        itemBinder.setComponentRenderer(componentRenderer)
    }

    private inner class HeroAdapter : RecyclerView.Adapter<HeroViewHolder>() {
        var items: List<HeroModel> = emptyList()

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            HeroViewHolder(HeroCarouselItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: HeroViewHolder, position: Int) {
            val model = items[position]
            with(holder.binding) {
                title.text = model.title
                subtitle.text = model.subtitle
                secondaryTitle.text = model.secondaryTitle
                liveBadge.isVisible = model.isLive
                customBadge.isVisible = model.isNew
                customBadge.showNewBadge()
                // hideCTAButton hides the whole button layout, but the listener below is still set
                // on the button.
                ctaButtonLayout.isVisible = !model.hideCTAButton
                // A callToAction of 0 names no string resource, so the text is cleared instead of
                // passing 0 to setText, which would fail to find a resource.
                if (model.callToAction != 0) ctaButton.setText(model.callToAction) else ctaButton.text = null
                image.loadHeroImage(model.image)
                ctaButton.setOnClickListener {
                    // The position is read at click time, so it is the page's current place in the
                    // adapter, not its place at bind time. The label passed is whatever the button
                    // shows at that moment.
                    itemBinder.bindHeroItem(model, holder.bindingAdapterPosition, ctaButton.text?.toString())
                }
            }
        }
    }

    private class HeroViewHolder(val binding: HeroCarouselItemBinding) : RecyclerView.ViewHolder(binding.root)
}
