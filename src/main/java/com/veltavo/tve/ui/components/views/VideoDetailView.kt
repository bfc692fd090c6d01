/*
 * Renders a video's metadata and its accessibility text: title, show name, air date, rating,
 * description, runtime, season and episode, and a My List button. getBindingView creates the
 * presenter, inflates the layout and registers the presenter callbacks, so it must run before
 * bind. Each bind hides every field, then each setter reveals only the fields whose model values
 * are non-null. The runtime subtitle and the season-episode line are shown only from those
 * presenter callbacks, not from the model directly.
 */
package com.veltavo.tve.ui.components.views

import android.view.LayoutInflater
import android.view.View
import com.veltavo.ahcgo.R
import com.veltavo.luna.data.models.ContentType
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.tve.databinding.VideoContainerMetadataBinding
import com.veltavo.tve.extensions.getUpNextSeasonEpisodeLabel
import com.veltavo.tve.presentation.utils.isTablet
import com.veltavo.tve.ui.components.models.VideoPlayerMetadataModel
import com.veltavo.tve.ui.components.presenters.VideoDetailPresenter
import com.veltavo.tve.ui.components.utils.AccessibilityUtils
import com.veltavo.tve.ui.components.utils.DisplayHelper
import com.veltavo.tve.ui.components.viewmodels.FavoriteInitializerState

class VideoDetailView @JvmOverloads constructor(
        widgetArgs: BaseTemplate.Arguments) : BaseComponentView<VideoPlayerMetadataModel?>(context = widgetArgs.context) {

    private lateinit var binding: VideoContainerMetadataBinding
    private lateinit var presenter: VideoDetailPresenter

    override fun bind(model: VideoPlayerMetadataModel?) {
        // Hiding first stops fields from an earlier model staying visible when the new model lacks
        // that value; a null model leaves every field hidden.
        hideViews()

        setMyListButton(model)
        setAirDate(model)
        setDescription(model)
        setVideoTitle(model)
        setVideoOverLine(model)
        setVideoParentalRating(model)

        // The presenter is called only for a non-null model, with both the model and the up-next
        // season-episode label.
        model?.let {
            presenter.setModel(it)
            presenter.setContentDescription(it.getUpNextSeasonEpisodeLabel(context))
        }
        setAccessibility(model)
    }

    /**
     * Text is set before collapseText and attachLayoutListener, so the collapsed state and expand
     * option are worked out against the new description.
     */
    fun setDescription(model: VideoPlayerMetadataModel?) {
        model?.description?.let {
            binding.expandableTextView.apply {
                setExpandableText(it)
                collapseText()
                attachLayoutListener()
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * Tablets get the full description, or an empty string if it is null; phones always get an
     * empty string, so only the tablet content description includes it.
     */
    fun getFormattedDescription(model: VideoPlayerMetadataModel?) = if (context.isTablet()) {
        model?.description.orEmpty()
    } else {
        ""
    }

    // Anything other than an explicit "allowed" is announced as locked
    fun getLockedLabel(model: VideoPlayerMetadataModel) = if (model.isPlaybackAllowed != true) {
        context.getString(R.string.content_locked)
    } else {
        ""
    }

    /**
     * Fills the template's slots in order: show name, season-episode text, video name, tablet-only
     * description, an empty slot, channel name and locked label. A null model skips this step and
     * keeps the previous content description.
     */
    fun setAccessibility(model: VideoPlayerMetadataModel?) {
        model?.let {
            binding.root.contentDescription = context.getString(
                    R.string.show_detail_acc_name,
                    it.showName.orEmpty(),
                    context.getString(R.string.season_episode_acc_format, it.seasonNumber, it.episodeNumber),
                    it.videoName.orEmpty(),
                    getFormattedDescription(it),
                    "",
                    it.channelName,
                    getLockedLabel(it)
            )
        }

        val accessibilityFields = listOf(
                binding.expandableTextView,
                binding.videoAirDate,
                binding.videoOverline,
                binding.videoParentalRating,
                binding.videoSeasonEpisode,
                binding.videoSubtitle,
                binding.videoTitle
        )

        // Runs even for a null model, which passes an empty id and an empty secondary title.
        AccessibilityUtils.setSectionAccessibility(accessibilityFields, model?.videoId.orEmpty(), model?.secondaryTitle.orEmpty())
    }

    fun setMyListButton(model: VideoPlayerMetadataModel?) {
        // The button is shown only when isFavourite is known; videoId serves as both the favorite
        // id and the video id.
        model?.isFavourite?.let {
            binding.myListButton.apply {
                initialize(FavoriteInitializerState(
                        favoriteId = model.videoId,
                        universalId = model.showUniversalId,
                        isFavorite = it,
                        favoriteType = ContentType.VideosType,
                        shouldUpdateUIComponent = true,
                        showID = model.showID,
                        videoID = model.videoId,
                        genre = model.genres,
                ))
                visibility = View.VISIBLE
            }
        }

    }

    fun hideViews() = with(binding) {
        videoSubtitle.visibility = View.GONE
        myListButton.visibility = View.GONE
        videoAirDate.visibility = View.GONE
        expandableTextView.visibility = View.GONE
        videoTitle.visibility = View.GONE
        videoOverline.visibility = View.GONE
        videoSeasonEpisode.visibility = View.GONE
        videoParentalRating.visibility = View.GONE

        // Makes the with block, and so the function, yield Unit.
        Unit
    }

    fun applyTextStyles() {
        binding.expandableTextView.apply {
            setDescriptionTextStyle(R.style.AndroidMobileBodySmall)
            setExpandOptionTextStyle(R.style.AndroidMobileBodySmall)
        }
    }

    override fun getBindingView(): View {
        // The presenter is created before the observe calls below, which register listeners on it;
        // applyTextStyles needs the binding to be inflated already.
        presenter = VideoDetailPresenter()
        binding = VideoContainerMetadataBinding.inflate(LayoutInflater.from(context), this, false)

        observeRuntime()
        observeSeason()
        applyTextStyles()

        return binding.root
    }

    /**
     * The season-episode line stays hidden until the presenter sends a label, which sets the text
     * and shows the line.
     */
    fun observeSeason() {
        presenter.setSeasonListener {
            binding.videoSeasonEpisode.apply {
                text = it
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * Two listeners feed the same subtitle: one with minutes only and one with an
     * hours-and-minutes pair, each formatted with its own string resource.
     */
    fun observeRuntime() {
        presenter.setRuntimeMinutesListener{
            setVideoSubtitleHoursAndMinutes(context.getString(R.string.season_episode_min, it))
        }
        presenter.setRuntimeHourMinutesListener { (hours, minutes) ->
            val showTimeString = context.getString(R.string.season_episode_hr_min,hours,minutes)
            setVideoSubtitleHoursAndMinutes(showTimeString)
        }
    }

    private fun setAirDate(model: VideoPlayerMetadataModel?) {
        model?.airDate?.let {
            binding.videoAirDate.run {
                // The air date is shown in the form produced by DisplayHelper.formatShortDate, not
                // as stored.
                text = DisplayHelper.formatShortDate(it)
                visibility = View.VISIBLE
            }
        }
    }

    private fun setVideoOverLine(model: VideoPlayerMetadataModel?) {
        model?.showName?.let {
            binding.videoOverline.apply {
                text = it
                visibility = View.VISIBLE
            }
        }
    }

    private fun setVideoParentalRating(model: VideoPlayerMetadataModel?) {
        model?.firstContentRatingCode?.let {
            binding.videoParentalRating.apply {
                text = it
                visibility = View.VISIBLE
            }
        }
    }

    private fun setVideoSubtitleHoursAndMinutes(videoSubtitle: String) {
        binding.videoSubtitle.apply {
            text = videoSubtitle
            visibility = View.VISIBLE
        }
    }

    private fun setVideoTitle(model: VideoPlayerMetadataModel?) {
        model?.videoName?.let {
            binding.videoTitle.apply {
                text = it
                visibility = View.VISIBLE
            }
        }
    }
}
