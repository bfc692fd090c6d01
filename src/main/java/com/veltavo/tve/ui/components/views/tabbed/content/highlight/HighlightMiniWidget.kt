/*
 * Binds a ListVideoModel into a small highlight card and adds a three-dot button that opens an
 * item info dialog. The bind method loads the image and texts, installs the button's click
 * handler, picks the play or lock icon and records an impression. It calls bindModel last, so the
 * accessibility labels are applied after all texts are set. The open class exposes its binding,
 * setupClickListener and getSubtitleText to other code.
 */
package com.veltavo.tve.ui.components.views.tabbed.content.highlight

import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.veltavo.ahcgo.R
import com.veltavo.common.findActivityFromView
import com.veltavo.tve.databinding.WidgetHighlightMiniBinding
import com.veltavo.tve.eventmanager.screeneventtriggers.WidgetItemClickType
import com.veltavo.tve.extensions.applyAccessibilityDescription
import com.veltavo.tve.extensions.getAvailabilityStartTime
import com.veltavo.tve.extensions.getSeasonEpisodeLabel
import com.veltavo.tve.presentation.dialogs.ItemInfoDialog
import com.veltavo.tve.presentation.utils.isTablet
import com.veltavo.tve.ui.components.factories.contentgrid.ContentGridType
import com.veltavo.tve.ui.components.models.ListVideoModel
import com.veltavo.tve.ui.components.utils.AccessibilityUtils
import com.veltavo.tve.ui.components.utils.applyVideoContentDescription
import com.veltavo.tve.ui.components.views.BaseComponentView
import com.veltavo.tve.ui.components.views.loadImage
import android.content.Context

open class HighlightMiniWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseComponentView<ListVideoModel>(context, attrs, defStyleAttr) {
    /**
     * Assigned in getBindingView; any access before inflation throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: WidgetHighlightMiniBinding

    override fun getBindingView(): View {
        binding = WidgetHighlightMiniBinding.inflate(LayoutInflater.from(context), this, false)
        return binding.root
    }

    override fun toString(): String {
        // The string form is the grid type's label, not the bound model.
        return ContentGridType.HIGHLIGHT_MINI.label()
    }

    private fun bindModel(model: ListVideoModel) {
        binding.layoutEpisode.applyAccessibilityDescription(model, true)
        AccessibilityUtils.setSectionAccessibility(
            listOf(
                binding.description,
                binding.imageContainer.image,
                binding.episodeTitle,
                binding.fallbackText,
                binding.imageContainer.videoProgressBar,
                binding.headline,
                binding.overline,
                binding.underline,
                binding.scheduledStart,
            ),
            model.id,
            getSubtitleText(model)
        )
        // The menu icon's announcement is formatted with the item's title.
        binding.kebabIcon.contentDescription = resources.getString(R.string.three_dot_menu, model.title)
    }

    override fun bind(videoModel: ListVideoModel) {
        binding.imageContainer.image.loadImage(videoModel.image)

        binding.scheduledStart.text = videoModel.getAvailabilityStartTime()
        setHeadLine(videoModel.showName)
        setEpisodeName(videoModel)
        setFallbackText(videoModel.isFallbackItem)
        setOverLine(videoModel)
        setUnderLine(videoModel)
        setDescription(videoModel.description)
        // The same model is passed as both the dialog content and the tracked model.
        setupClickListener(videoModel, videoModel)
        setPlayIcon(videoModel)
        impressionTracker.triggerListVideoImpression(videoModel, false)
        bindModel(videoModel)
    }

    private fun setHeadLine(title: String?) {
        // Unlike the other texts, the headline's visibility is never changed here, so an empty or
        // null name leaves an empty view in place.
        binding.headline.text = title
    }

    private fun setEpisodeName(model: ListVideoModel) {
        model.let {
            binding.episodeTitle.apply {
                text = it.title
                // Hidden (gone) for fallback items even when a title exists.
                isVisible = text.isNotEmpty() && !it.isFallbackItem
            }
        }
    }

    private fun setFallbackText(isFallbackItem: Boolean?) {
        binding.fallbackText.apply {
            text = resources.getString(R.string.live_fallback_text)
            isVisible = (isFallbackItem == true)
        }
    }

    private fun setOverLine(videoModel: ListVideoModel) {
        binding.overline.apply {
            text = videoModel.getSeasonEpisodeLabel(context)
            isVisible = text.isNotEmpty()
        }
    }

    private fun setUnderLine(videoModel: ListVideoModel) {
        binding.underline.applyVideoContentDescription(videoModel)
    }

    private fun setDescription(description: String) {
        binding.description.apply {
            text = description
            // The description is shown only on tablets, and only when it is non-empty.
            isVisible = (description.isNotEmpty() && context.isTablet())
        }
    }

    private fun setPlayIcon(videoModel: ListVideoModel?) {
        // A null model returns early and leaves the icon in its previous state.
        videoModel ?: return
        // Order matters: an item that is not playable and has a missing route gets the lock icon.
        // An item with a missing route that is playable gets the play icon. Any item whose route
        // is present hides the icon, whatever its playability.
        when {
            (videoModel.isPlayable.not() && videoModel.isRouteMissing()) ->
                setIconDrawable(R.drawable.ic_locked_in_circle)
            videoModel.isRouteMissing() ->
                setIconDrawable(R.drawable.ic_play_in_circle)
            else -> binding.playIcon.isVisible = false
        }
    }

    private fun setIconDrawable(@DrawableRes icon: Int) {
        binding.playIcon.isVisible = true
        // The icon is made visible before its drawable is swapped, so both branches show it.
        binding.playIcon.setImageDrawable(ContextCompat.getDrawable(context, icon))
    }

    fun setupClickListener(
        presentedModel: ListVideoModel?,
        model: ListVideoModel
    ) {
        // Each call replaces the previous listener on the menu icon.
        binding.kebabIcon.setOnClickListener {
            findActivityFromView()?.let { activity ->
                val supportFragmentManager =
                    if (activity is AppCompatActivity) activity.supportFragmentManager else null
                // The dialog opens only when an activity is found, it is an AppCompatActivity and
                // presentedModel is non-null. The click is tracked only in that same case, with
                // model rather than presentedModel.
                presentedModel?.let {
                    supportFragmentManager?.let { fragmentManager ->
                        ItemInfoDialog.newInstance(context, it, null, false, true)
                            .show(fragmentManager, ItemInfoDialog.DIALOG_TAG)
                        trackItemClick(WidgetItemClickType.WidgetItemInfoButtonClick(model))
                    }
                }
            }
        }
    }

    fun getSubtitleText(model: ListVideoModel): String {
        // Listing items always get the fixed next-up string; other items use their sectionTitle,
        // or an empty string when it is null.
        return if (model.isListing) {
            context.getString(R.string.next_up_on)
        } else {
            model.sectionTitle ?: ""
        }
    }
}
