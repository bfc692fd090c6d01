/*
 * Fills a video metadata panel from a VideoPlayerMetadataModel: title, show name, season/episode
 * label, duration, rating, air date, description and the my-list button. getBindingView inflates
 * the layout and must run before bind or any setter, since each one reads binding. bind stores the
 * collection ids, then chooses by model.type: type 0 fills the fields through bindVideoItem, type
 * 1 only changes overline and description visibility, and other types are logged. bindVideoItem
 * also passes schedule end, favourite state and media metadata to the optional presenters and the
 * Koin-provided DateState. showLiveFallback swaps in a fallback title and hides the other fields.
 */
package com.veltavo.tve.ui.components.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.veltavo.ahcgo.R
import com.veltavo.luna.data.models.ContentType
import com.veltavo.tve.databinding.VideoContainerMetadataBinding
import com.veltavo.tve.extensions.getUpNextEpisodeLabel
import com.veltavo.tve.ui.components.models.VideoPlayerMetadataModel
import com.veltavo.tve.ui.components.presenters.ContentDataState
import com.veltavo.tve.ui.components.presenters.DateState
import com.veltavo.tve.ui.components.presenters.FavouriteStatePresenter
import com.veltavo.tve.ui.components.utils.DisplayHelper
import com.veltavo.tve.ui.components.viewmodels.FavoriteInitializerState
import timber.log.Timber

class VideoCollectionItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val metaDataWatcher: ContentDataState? = null,
    private val favouriteStateObserver: FavouriteStatePresenter? = null,
    private val lifecycle: LifecycleOwner
) : BaseComponentView<VideoPlayerMetadataModel>(context, attrs, defStyleAttr) {

    /**
     * Assigned only in getBindingView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: VideoContainerMetadataBinding
    /**
     * Set on each bind and passed into the my-list button's FavoriteInitializerState.
     */
    var collectionId: String? = null
    var parentCollectionId: String? = null
    /**
     * Resolved from Koin on first use, in either bindVideoItem or showLiveFallback.
     */
    private val videoMetaDataStateObserver: DateState by lazy { getKoin().get() }

    /**
     * A null airDate leaves the view as it was, so text from an earlier bind can stay visible.
     */
    private fun setAirDate(model: VideoPlayerMetadataModel) {
        model.airDate?.also {
            val formattedDate = DisplayHelper.formatShortDate(it)
            with(binding.videoAirDate) {
                visibility = if (formattedDate.isNotEmpty()) View.VISIBLE else View.GONE
                text = formattedDate
            }
        }
    }

    /**
     * A null description becomes empty text and the view is hidden.
     */
    private fun setExpandableTextView(model: VideoPlayerMetadataModel) {
        with(binding.expandableTextView) {
            setExpandableText(model.description ?: "")
            visibility = if (model.description.isNullOrEmpty()) View.GONE else View.VISIBLE
            setDescriptionTextStyle(R.style.AndroidMobileBodySmall)
            setExpandOptionTextStyle(R.style.AndroidMobileBodySmall)
            useDefaultEllipsisColor()
            useDefaultExpandSpanColor()
        }
    }

    /**
     * Like the air date, a null rating code leaves the view unchanged; only an empty code hides
     * it.
     */
    private fun setParentalRating(model: VideoPlayerMetadataModel) {
        model.firstContentRatingCode?.also {
            with(binding.videoParentalRating) {
                visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
                text = it
            }
        }
    }

    private fun setSeasonEpisode(model: VideoPlayerMetadataModel) {
        with(binding.videoSeasonEpisode) {
            val text = model.getUpNextEpisodeLabel(context)
            visibility = if (text.isNotBlank()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            this.text = text
        }
    }

    /**
     * Inflated with attachToParent false, so the returned root is attached by the caller.
     */
    override fun getBindingView(): View {
        binding = VideoContainerMetadataBinding.inflate(LayoutInflater.from(context), this, false)
        return binding.root
    }

    override fun bind(model: VideoPlayerMetadataModel) {
        this.collectionId = model.collectionId
        this.parentCollectionId = model.parentCollectionId

        // Any type other than 0 or 1 leaves the views as they were.
        when (model.type) {
            0 -> bindVideoItem(model)
            1 -> showOverlineOnly()
            else -> {
                Timber.d("Cannot bind CollectionItem of type: ${model.type}")
            }
        }
    }

    /**
     * Only these two views change; other fields keep whatever an earlier bind put there.
     */
    fun showOverlineOnly() {
        binding.videoOverline.visibility = View.VISIBLE
        binding.expandableTextView.visibility = View.GONE
    }

    fun bindVideoItem(model: VideoPlayerMetadataModel) {
        model.scheduleEnd?.also {
            videoMetaDataStateObserver.setDate(it)
        }

        // When isFavourite is null, neither the presenter nor the button is initialised and the
        // button's visibility is not changed.
        model.isFavourite?.also { isFavorite ->
            model.videoId?.also {
                favouriteStateObserver?.setSelectedId(it)
                favouriteStateObserver?.updateFavourite(it, isFavorite)
            }

            with(binding.myListButton) {
                initialize(
                    FavoriteInitializerState(
                        favoriteId = model.videoId,
                        universalId = model.showUniversalId,
                        isFavorite = isFavorite,
                        favoriteType = ContentType.VideosType,
                        collectionId = collectionId,
                        parentCollectionId = parentCollectionId,
                        shouldUpdateUIComponent = true,
                        showID = model.showID,
                        videoID = model.videoId,
                        genre = model.genres
                    )
                )
                // Hidden only when the live flag is true; a null flag shows the button.
                this.visibility = if (model.isLiveOrLiveListing == true) View.GONE else View.VISIBLE
            }
        }
        setSeasonEpisode(model)
        setVideoDuration(model)
        setParentalRating(model)
        model.mediaItemMetaData?.also {
            metaDataWatcher?.setContentData(it)
        }
        binding.videoTitle.text = model.videoName ?: ""
        binding.videoOverline.text = model.showName ?: ""
        setExpandableTextView(model)
        setAirDate(model)

        // Keeps the button in step with the presenter's favourite LiveData, updating only while
        // the lifecycle owner is active.
        favouriteStateObserver?.isFavourite?.observe(lifecycle) {
            binding.myListButton.setFavourite(it)
        }
    }

    private fun setVideoDuration(model: VideoPlayerMetadataModel) {
        with(binding.videoSubtitle) {
            formatDuration(model)?.also {
                visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
                text = it
                // The spoken text swaps the first h for hour and the first m for minutes, so a
                // string such as 1h 5m becomes 1hour 5minutes.
                contentDescription = it
                    .replaceFirst("h", "hour")
                    .replaceFirst("m", "minutes")
            }
        }
    }

    /**
     * Divides by 60,000 to get whole minutes, dropping any remainder: 5,430,000 gives 90, which is
     * shown as 1 hour and 30 minutes, while 45 uses the minutes-only string. A null duration
     * returns null, and the subtitle is left unchanged.
     */
    fun formatDuration(model: VideoPlayerMetadataModel) = model.videoDuration?.let {
        val duration = it / 60_000
        if (duration < 60) {
            context.getString(R.string.season_episode_min, duration)
        } else {
            context.getString(
                R.string.season_episode_hr_min,
                duration / 60,
                duration % 60,
            )
        }
    }

    /**
     * Clears the date in the shared DateState. The overline becomes INVISIBLE so it keeps its
     * space, while the other views are GONE and collapse.
     */
    fun showLiveFallback() {
        videoMetaDataStateObserver.setDate(null)
        binding.videoTitle.text = context.getString(R.string.live_fallback_text)
        binding.videoOverline.visibility = View.INVISIBLE
        binding.videoSeasonEpisode.visibility = View.GONE
        binding.videoSubtitle.visibility = View.GONE
        binding.videoParentalRating.visibility = View.GONE
        binding.videoAirDate.visibility = View.GONE
        binding.expandableTextView.visibility = View.GONE
        binding.myListButton.visibility = View.GONE
    }
}
