/*
 * Episode card for a content grid that inflates the detail list layout and, on each bind, fills
 * the headline, overline, metadata underline, description, fallback text, badge, play or lock icon
 * and image from a list item, treating it as a video model where it is one. Each bind also arms a
 * one-shot impression callback, wires the kebab icon to an info dialog that records a click, and
 * sets accessibility grouping. getBindingView must run before bind, since every setter goes
 * through the binding.
 */
package com.veltavo.tve.ui.components.views.contentgrid.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.veltavo.ahcgo.R
import com.veltavo.common.findActivityFromView
import com.veltavo.tve.databinding.DetailListWidgetBinding
import com.veltavo.tve.eventmanager.screeneventtriggers.WidgetItemClickType
import com.veltavo.tve.extensions.CardType
import com.veltavo.tve.extensions.applyAccessibilityDescription
import com.veltavo.tve.extensions.getDurationText
import com.veltavo.tve.extensions.getEpisodeLabel
import com.veltavo.tve.extensions.setOnClickDelegate
import com.veltavo.tve.presentation.dialogs.ItemInfoDialog
import com.veltavo.tve.presentation.utils.isTablet
import com.veltavo.tve.ui.components.models.ListItemModel
import com.veltavo.tve.ui.components.models.ListVideoModel
import com.veltavo.tve.ui.components.utils.AccessibilityUtils
import com.veltavo.tve.ui.components.views.loadImage
import com.veltavo.tve.utils.isAccessibilityServiceActive

open class EpisodeCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ImpressionCardView(context, attrs, defStyleAttr) {

    /**
     * Assigned only in getBindingView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: DetailListWidgetBinding

    override fun getBindingView(): View {
        binding = DetailListWidgetBinding.inflate(LayoutInflater.from(context), this, false)
        return binding.root
    }

    override fun bind(model: ListItemModel) {
        // Null for non-video items, in which case the play icon, badge and accessibility setup are
        // skipped and the fallback text is hidden.
        val videoModel = model as? ListVideoModel
        binding.rootLayout.visibility = View.VISIBLE

        setHeadLine(model.title)
        setEpisodeName(model.title)
        setFallbackText(videoModel?.isFallbackItem)
        setOverLine(videoModel)
        setUnderline(videoModel)
        setPlayIcon(videoModel)
        setDescription(model.description)
        setNewBadge(videoModel)
        loadImage(binding.imageContainer.image, model.image)
        // The listener is replaced on every bind, so the dialog always receives the most recently
        // bound model.
        binding.kebabIcon.setOnClickListener {
            showItemInfoDialog(model as? ListVideoModel)
        }
        // Armed again on every bind and consumed on the next draw; non-video items fire nothing.
        impressionEventToTrigger = {
            videoModel?.let { impressionTracker.triggerListVideoImpression(it) }
        }

        setAccessibilityInfo(videoModel)
        binding.root.setOnClickDelegate(this)
    }

    private fun setOverLine(videoModel: ListVideoModel?) {
        binding.overline.apply {
            val overlineText = videoModel.getEpisodeLabel(context)
            // Blank labels, including whitespace-only ones, hide the overline.
            visibility = if (overlineText.isBlank()) View.GONE else View.VISIBLE
            text = overlineText
        }
    }

    private fun setUnderline(videoModel: ListVideoModel?) {
        binding.underline.apply {
            text = buildMetadataText(videoModel)
            // Reads back the formatted text, so the view hides only when the resource formats to
            // an empty string.
            visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    fun buildMetadataText(model: ListVideoModel?): String {
        val durationText = model.getDurationText(context)
        // Each optional part gets a two-space prefix to separate it inside the formatted string,
        // and a missing part becomes an empty string; for example, a null rating with descriptors
        // present yields only the descriptor part.
        val parentalRating = model?.parentalRating?.let { "  $it" } ?: ""
        val contentDescriptors = model?.contentDescriptors?.let { "  $it" } ?: ""
        return context.getString(R.string.more_episodes_content_rating, durationText, parentalRating, contentDescriptors)
    }

    private fun setPlayIcon(videoModel: ListVideoModel?) {
        videoModel?.apply {
            binding.nowPlaying.visibility = if (isPlaying) View.VISIBLE else View.GONE
            // Locked items show the lock icon, while playable items hide the icon entirely.
            if (!isPlayable) {
                setIconDrawable(R.drawable.ic_locked_in_circle)
            } else {
                binding.playIcon.visibility = View.GONE
            }
        }
    }

    private fun setIconDrawable(icon: Int) {
        binding.playIcon.visibility = View.VISIBLE
        binding.playIcon.setImageDrawable(ContextCompat.getDrawable(context, icon))
    }

    private fun setEpisodeName(episodeTitle: String) {
        binding.episodeTitle.apply {
            text = episodeTitle
            // Always hidden; the title is shown through the headline instead.
            visibility = View.GONE
        }
    }

    private fun setHeadLine(title: String) {
        binding.headline.apply {
            text = title
            visibility = if(title.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun setDescription(description: String) {
        binding.description.apply {
            text = description
            // Shown only on tablets, and only when the description is not empty.
            visibility = if (description.isNotEmpty() && isTablet(context))
                View.VISIBLE
            else View.GONE
        }
    }

    private fun setFallbackText(isFallbackItem: Boolean?) {
        binding.fallbackText.apply {
            text = context.resources.getString(R.string.live_fallback_text)
            // A null flag, as passed for a non-video item, counts as false.
            visibility = if (isFallbackItem == true) View.VISIBLE else View.GONE
        }
    }

    private fun setNewBadge(videoModel: ListVideoModel?) {
        videoModel?.apply {
            binding.customBadge.visibility = if (isNew) View.VISIBLE else View.GONE
            // Called whenever a video model is bound, regardless of isNew; visibility alone
            // decides whether the badge appears.
            binding.customBadge.showNewBadge()
        }
    }

    fun showItemInfoDialog(model: ListVideoModel?) {
        val activity = findActivityFromView(this)
        // Needs an AppCompatActivity for its support FragmentManager; otherwise, or when the model
        // is null, nothing happens.
        if (activity is AppCompatActivity) {
            val fm: FragmentManager = activity.supportFragmentManager
            model?.apply {
                ItemInfoDialog.newInstance(
                    context, this
                ).show(fm, ItemInfoDialog.tag())
                // The click is tracked after the dialog is shown and carries the item's new state.
                trackItemClick(
                    WidgetItemClickType.WidgetItemInfoButtonClick(
                        this, isNew
                    )
                )
            }
        }
    }

    fun setAccessibilityInfo(model: ListVideoModel?) {
        model?.apply {
            // The new-state flag is true only when an accessibility service is active and the item
            // is new.
            binding.layoutEpisode.applyAccessibilityDescription(
                this, true, CardType.MORE_EPISODE, isAccessibilityServiceActive(context) && this.isNew
            )

            // Groups the card's child views into one section labelled with the title and the show
            // name, using an empty string when the show name is null.
            AccessibilityUtils.setSectionAccessibility(
                listOf(
                    binding.imageContainer.image,
                    binding.underline,
                    binding.overline,
                    binding.episodeTitle,
                    binding.description,
                    binding.fallbackText,
                    binding.headline,
                    binding.imageContainer.videoProgressBar
                ), title, showName ?: ""
            )
        }
    }
}
