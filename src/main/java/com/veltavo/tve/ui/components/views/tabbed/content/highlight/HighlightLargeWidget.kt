/*
 * Binds a ListVideoModel into a large highlight card built from an inflated view binding. The bind
 * method runs a fixed sequence of setters for text, the progress bar, the image, the live badge
 * and the lock or play icon, and then wires focus navigation. Because the focus setup reads the
 * lock icon's visibility, setActionIcon has to run before setupFocusNavigation. The icon step also
 * calls bindModel, which applies the accessibility descriptions. Every click on the icons, the
 * root or the progress bar is forwarded to the widget itself.
 */
package com.veltavo.tve.ui.components.views.tabbed.content.highlight

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import java.util.Date
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.veltavo.ahcgo.R
import com.veltavo.common.isNotNull
import com.veltavo.tve.databinding.WidgetHighlightLargeBinding
import com.veltavo.tve.extensions.applyAccessibilityDescription
import com.veltavo.tve.extensions.getAvailabilityStartTime
import com.veltavo.tve.extensions.getSeasonEpisodeLabel
import com.veltavo.tve.presentation.utils.isTablet
import com.veltavo.tve.presentation.views.VideoProgressState
import com.veltavo.tve.ui.components.models.ListItemModel
import com.veltavo.tve.ui.components.models.ListVideoModel
import com.veltavo.tve.ui.components.utils.AccessibilityUtils
import com.veltavo.tve.ui.components.utils.applyVideoContentDescription
import com.veltavo.tve.ui.components.views.BaseComponentView
import com.veltavo.tve.ui.components.views.loadImage

class HighlightLargeWidget
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseComponentView<ListVideoModel>(context, attrs, defStyleAttr) {
    // Set only by getBindingView; bind and every helper read it, so calling them before inflation
    // throws UninitializedPropertyAccessException.
    private lateinit var binding: WidgetHighlightLargeBinding

    override fun getBindingView(): View {
        // Inflated with attachToRoot false, so only the returned root is handed back to the
        // caller.
        binding = WidgetHighlightLargeBinding.inflate(LayoutInflater.from(context), this, false)
        return binding.root
    }

    private fun bindModel(model: ListVideoModel) {
        val rootView = binding.root
        // Runs at the end of bind, through setActionIcon, so the section accessibility is applied
        // after all texts and visibilities are set; a null sectionTitle becomes an empty string.
        rootView.applyAccessibilityDescription(model, true)
        AccessibilityUtils.setSectionAccessibility(
            listOf(
                binding.expandableTextView,
                binding.scheduledStart,
                binding.episodeTitle,
                binding.imageContainer.image,
                binding.fallbackImage,
                binding.fallbackText,
                binding.liveBadge,
                binding.headline,
                binding.overline,
                binding.underline
            ),
            model.id,
            model.sectionTitle ?: ""
        )

        binding.lockIcon.contentDescription = resources.getString(R.string.lock_icon)
        binding.playIcon.contentDescription = resources.getString(R.string.play_icon)
    }

    // A fallback item with a null channel is never locked, whatever its playability; every
    // other item is locked when it is not playable.
    fun isLocked(videoModel: ListVideoModel): Boolean {
        // Fallback items without a channel are never shown as locked
        return if (videoModel.isFallbackItem && !videoModel.channel.isNotNull()) {
            false
        } else {
            !videoModel.isPlayable
        }
    }

    override fun bind(model: ListVideoModel) {
        setHeadLine(model)
        setEpisodeName(model)
        setExpandableTextView(model)
        setFallbackText(model.isFallbackItem)
        setOverLineText(model)
        setUnderlineText(model)
        // scheduleStart and scheduleEnd decide whether the model's progress is used at all.
        setProgressBar(model.progress, model.isLive, model.scheduleStart, model.scheduleEnd)
        binding.scheduledStart.text = model.getAvailabilityStartTime()
        // loadImage is given the model's image as it stands; any null or empty handling is left to
        // that extension.
        binding.imageContainer.image.loadImage(model.image)

        binding.liveBadge.isVisible = model.isLive
        impressionTracker.triggerListVideoImpression(model, false)
        setActionIcon(model)
        // Must follow setActionIcon, because it branches on the lock icon's visibility that
        // setActionIcon has just set.
        setupFocusNavigation()
    }

    private fun setHeadLine(model: ListItemModel) {
        binding.headline.apply {
            text = model.showName
            isVisible = text.isNotEmpty()
        }
    }

    private fun setEpisodeName(model: ListVideoModel) {
        binding.episodeTitle.apply {
            text = model.title
            // isInvisible keeps the title's layout space even when hidden. By contrast, the
            // description below uses isGone and gives up its space.
            isInvisible = text.isEmpty() || model.isFallbackItem
        }
    }

    private fun setExpandableTextView(model: ListItemModel) {
        binding.expandableTextView.apply {
            setExpandableText(model.description)
            isGone = model.description.isEmpty()
            // On tablets the collapsed text is limited to six lines; on other devices the view's
            // own default is restored.
            if (context.isTablet()) {
                setCollapsedLines(COLLAPSED_LINES_TABLET)
            } else {
                resetCollapsedLines()
            }
            setDescriptionTextStyle(R.style.AndroidMobileBodySmall)
            setExpandOptionTextStyle(R.style.AndroidMobileBodySmall)
        }
    }

    private fun setFallbackText(isFallbackItem: Boolean?) {
        binding.fallbackText.apply {
            text = resources.getString(R.string.live_fallback_text)
            // A null flag counts as not fallback, so the text shows only for an explicit true.
            isVisible = isFallbackItem == true
        }
    }

    private fun setOverLineText(videoModel: ListVideoModel?) {
        binding.overline.apply {
            // A null model gives an empty label, which hides the overline.
            text = videoModel?.getSeasonEpisodeLabel(context).orEmpty()
            isVisible = text.isNotEmpty()
        }
    }

    private fun setProgressBar(progress: Int?, isLive: Boolean, start: Date?, end: Date?) {
        // The model's progress is used only when both dates exist. For example, with start null
        // and progress 80, the bar shows 50; with both dates set and progress null, it also shows
        // 50.
        val progressValue =
            if (start != null && end != null) progress ?: DEFAULT_PROGRESS else DEFAULT_PROGRESS
        binding.imageContainer.videoProgressBar.apply {
            setProgressState(VideoProgressState(progressValue, isLive))
            // The announced value is the same number the bar draws.
            contentDescription = resources.getString(R.string.progress_bar, progressValue)
        }
    }

    private fun setUnderlineText(videoModel: ListVideoModel) {
        binding.underline.applyVideoContentDescription(videoModel)
    }

    private fun setActionIcon(videoModel: ListVideoModel) {
        val isVideoLocked = isLocked(videoModel)

        binding.lockIcon.isVisible = isVideoLocked
        // Exactly one of the two icons is visible at a time.
        binding.playIcon.isVisible = isVideoLocked.not()

        binding.lockIcon.setActionIconClickListener()
        binding.playIcon.setActionIconClickListener()
        bindModel(videoModel)
    }

    private fun setupFocusNavigation() {
        if (binding.lockIcon.isVisible) {
            // When the widget is locked, focus moving down from the root goes to the lock icon's
            // parent; otherwise it goes to the play icon's parent. In both cases the widget's own
            // down target is the progress bar.
            binding.root.nextFocusDownId = binding.lockIconParent.id
            nextFocusDownId = binding.imageContainer.progressBar.id
        } else {
            binding.root.nextFocusDownId = binding.playIconParent.id
            nextFocusDownId = binding.imageContainer.progressBar.id
        }
        binding.root.setActionIconClickListener()
        binding.imageContainer.progressBar.setActionIconClickListener()
    }

    // The click is forwarded through performClick on the widget, so it goes through the widget's
    // normal click and accessibility handling.
    private fun View.setActionIconClickListener() {
        setOnClickListener {
            this@HighlightLargeWidget.performClick()
        }
    }

    companion object {
        /**
         * Fallback progress value used when the dates or the progress are missing.
         */
        private const val DEFAULT_PROGRESS = 50
        private const val COLLAPSED_LINES_TABLET = 6
    }
}
