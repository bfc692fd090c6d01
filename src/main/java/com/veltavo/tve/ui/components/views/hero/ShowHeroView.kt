/*
 * Binds a show's hero item model into an inflated hero layout: title or logo, expandable
 * description, last-episode metadata with progress, images, the new-episodes badge, the watch and
 * My List buttons, impression tracking and accessibility. getBindingView must run before any other
 * method that touches binding, because binding dereferences _binding with !!. bind runs a fixed
 * sequence of setters. bindImageOnly is a separate path for a bare Image that hides metadata,
 * buttons, icon and progress. Watch-button clicks go through this view's own bindHeroItem to
 * clickListener, which also receives the component renderer.
 */
package com.veltavo.tve.ui.components.views.hero

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.veltavo.ahcgo.R
import com.veltavo.common.findActivityFromView
import com.veltavo.common.isNotNull
import com.veltavo.luna.data.models.ContentType
import com.veltavo.luna.data.models.Image
import com.veltavo.luna.data.models.Video
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.utils.isNotNullOrEmpty
import com.veltavo.tve.databinding.ContentHeroContainerBinding
import com.veltavo.tve.extensions.firstContentRatingCode
import com.veltavo.tve.extensions.formatDurationText
import com.veltavo.tve.extensions.getContentDescriptionDuration
import com.veltavo.tve.extensions.getSeasonEpisodeAccessibilityText
import com.veltavo.tve.extensions.isSingleSeason
import com.veltavo.tve.presentation.utils.getContentDescriptorsText
import com.veltavo.tve.presentation.utils.isTablet
import com.veltavo.tve.ui.components.factories.hero.HeroItemFactory
import com.veltavo.tve.ui.components.factories.hero.HeroStandardTemplate
import com.veltavo.tve.ui.components.mappers.videoMapper
import com.veltavo.tve.ui.components.models.HeroContentItemModel
import com.veltavo.tve.ui.components.utils.AccessibilityUtils.setSectionAccessibility
import com.veltavo.tve.ui.components.viewmodels.FavoriteInitializerState
import com.veltavo.tve.ui.components.views.BaseComponentView
import com.veltavo.tve.ui.components.views.WatchNowButtonModel
import com.veltavo.tve.ui.components.views.loadHeroImage
import com.veltavo.tve.ui.components.views.loadImage
import com.veltavo.tve.utils.ClickInteractionHelper

/**
 * Implements HeroItemFactory itself so the watch button's click handler can call bindHeroItem,
 * which only forwards to clickListener.
 */
internal class ShowHeroView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val clickListener: HeroItemFactory<HeroContentItemModel>,
    private val contentHeroComponent: HeroStandardTemplate,
    private val lifecycleOwner: LifecycleOwner
) : BaseComponentView<HeroContentItemModel>(context, attrs, defStyleAttr), HeroItemFactory<HeroContentItemModel> {
    /**
     * Null until getBindingView inflates the layout; reading binding earlier throws.
     */
    private var _binding: ContentHeroContainerBinding? = null
    private val binding get() = _binding!!

    /**
     * Metadata text is written only when the model has progress. setMetadataVisibility runs
     * afterwards, so its result decides the visibility of both metadata views in either case.
     */
    override fun bind(model: HeroContentItemModel) {
        if (model.hasProgress()) {
            bindMetadata(model)
        }
        setMetadataVisibility(model.hasProgress())
        setTitleAndLogo(model.show.name, model.logoUrl)
        setDescription(model.description)
        setSecondaryTitle(model)
        setShowImage(model)
        setNewBadge(model)
        setWatchButton(model)
        setMyListButton(model)
        trackImpression(model)
        setAccessibilityTitle(model)
        bindAccessibility(model)
        // Runs last, after every view has been bound.
        linkFocusOrder()
    }

    override fun getBindingView(): View {
        // Each call replaces _binding, so all later binding reads use the newest inflation.
        _binding = ContentHeroContainerBinding.inflate(LayoutInflater.from(context), this, false)
        return binding.root
    }

    override fun setComponentRenderer(componentRenderer: ComponentRenderer) {
        clickListener.setComponentRenderer(componentRenderer)
    }

    fun getLifecycleOwner() = lifecycleOwner

    /**
     * A null logo URL forces the text title, and a null image src becomes an empty URL.
     */
    fun bindImageOnly(image: Image) {
        binding.run {
            showDetailsImageHero.loadHeroImage(url = image.src.orEmpty())
            setTitleAndLogo(image.title.orEmpty(), logoUrl = null)
            setDescription(image.description)
            setMetadataVisibility(isVisible = false)
            watchNowButton.setVisibility(View.GONE)
            myListButton.setVisibility(View.GONE)
            networkIcon.setVisibility(View.GONE)
            activeVideoProgressBar.setVisibility(View.GONE)
        }
    }

    fun bindMetadata(item: HeroContentItemModel) {
        binding.run {
            // Label rules: a missing season or episode number gives just the video name. A
            // single-season show uses getEpisodeLabel. Otherwise show_hero_format is filled with
            // season, episode and name, so season 2, episode 5, "Pilot" yields those three values.
            // With no video, the text is null.
            showLastSeasonEpisode.text = item.video?.let { video ->
                when {
                    video.seasonNumber == null || video.episodeNumber == null -> video.name.orEmpty()

                    item.show.isSingleSeason -> getEpisodeLabel(item, video)

                    else -> {
                        context.getString(
                            R.string.show_hero_format,
                            video.seasonNumber,
                            video.episodeNumber ?: 1,
                            video.name.orEmpty()
                        )
                    }
                }
            }

            // Each missing piece (duration, first rating code, descriptors, date) becomes an empty
            // string instead of failing.
            showDetailsDurationParentalRatingAirDate.text = context.getString(
                R.string.show_hero_duration_parental_rating_air_date_format,
                item.video?.formatDurationText(context).orEmpty(),
                item.video?.firstContentRatingCode.orEmpty(),
                getContentDescriptorsText(item.video?.contentDescriptors),
                item.formattedDate.orEmpty()
            )
            // Hidden when the formatted text is empty.
            showDetailsDurationParentalRatingAirDate.setVisibility(
                if (showDetailsDurationParentalRatingAirDate.text.isNullOrEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            )

            // -1 means there is no watch progress
            activeVideoProgressBar.setVisibility(
                if (item.progressPercent != -1) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            )
            // The progress value is written only when the bar is shown, so -1 is never set as
            // progress.
            if (activeVideoProgressBar.visibility == View.VISIBLE) {
                activeVideoProgressBar.progress = item.progressPercent
            }
        }
    }

    /**
     * A null or empty description hides the view and skips the expandable-text setup and layout
     * listener.
     */
    fun setDescription(description: String?) {
        binding.showDetailsDescription.run {
            visibility = if (description.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (getVisibility() != View.GONE) {
                setExpandableText(description.orEmpty())
                setDescriptionTextStyle(R.style.ShowDetailsExpandableTextView)
                setExpandOptionTextStyle(R.style.ShowDetailsExpandableTextView)
                attachLayoutListener()
            }
        }
    }

    /**
     * Toggles both metadata views together.
     */
    fun setMetadataVisibility(isVisible: Boolean) {
        binding.apply {
            showLastSeasonEpisode.setVisibility(if (isVisible) View.VISIBLE else View.GONE)

            showDetailsDurationParentalRatingAirDate.setVisibility(if (isVisible) View.VISIBLE else View.GONE)
        }
    }

    /**
     * loadImage is guarded only against null, so an empty URL still reaches it. The view is then
     * set to GONE below.
     */
    fun setTitleAndLogo(name: String?, logoUrl: String?) {
        binding.apply {
            logoUrl?.let {
                showDetailsTitleImage.loadImage(logoUrl)
            }
            showDetailsTitle.text = name.orEmpty()
            // The logo is shown only for a non-empty URL, and the text title is hidden only for a
            // non-empty URL, so exactly one of the two views is visible.
            showDetailsTitleImage.visibility = if (logoUrl.isNotNullOrEmpty()) View.VISIBLE else View.GONE
            showDetailsTitle.visibility = if (logoUrl.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
    }

    fun setSecondaryTitle(model: HeroContentItemModel) {
        val item = model.video
        with(binding.secondaryTitle) {
            // Shown with the new text when present; when a later bind has no secondary title,
            // the view is hidden.
            if (item?.secondaryTitle.isNotNullOrEmpty()) {
                text = item?.secondaryTitle
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * Each bind fires a hero impression through the base view's impressionTracker.
     */
    fun trackImpression(item: HeroContentItemModel) {
        impressionTracker.triggerHeroContentImpression(item)
    }

    private fun setWatchButton(model: HeroContentItemModel) {
        // Registers the lifecycle owner on every bind, before the button is set up.
        ClickInteractionHelper.register(lifecycleOwner)
        binding.run {
            with(watchNowButton) {
                // A button left GONE (for example by bindImageOnly) gets no model and no click
                // listener on later binds.
                if (visibility != View.GONE) {
                    bind(WatchNowButtonModel(model))
                    setOnClickListener {
                        // Always reports position 0 with the model's call-to-action text.
                        bindHeroItem(model, 0, context.getString(model.ctaTextResId))
                    }
                }
            }
        }
    }

    /**
     * Shown only when badges are enabled and the show has new episodes. getNewBadgeText uses the
     * same test, so the spoken and visual badge agree.
     */
    private fun setNewBadge(model: HeroContentItemModel) {
        val badgeView = binding.customBadge
        badgeView.visibility = when {
            showsBadge() && model.show.hasNewEpisodes -> View.VISIBLE
            else -> View.GONE
        }
        badgeView.showNewBadge()
    }

    private fun setMyListButton(model: HeroContentItemModel) {
        binding.run {
            val myListBtn = binding.myListButton
            // Initialized only while the button is VISIBLE. A null isFavorite counts as not
            // favorite.
            if (myListButton.visibility == View.VISIBLE) {
                val isFavorite = model.show.isFavorite ?: false
                myListBtn.initialize(
                    FavoriteInitializerState(
                        favoriteId = model.show.id,
                        universalId = model.show.universalId,
                        isFavorite = isFavorite,
                        favoriteType = ContentType.ShowsType,
                        collectionId = contentHeroComponent.componentItems.firstOrNull()?.id,
                        parentCollectionId = contentHeroComponent.componentItems.firstOrNull()?.parentCollectionId,
                        showID = model.show.id,
                        videoID = null,
                        genre = model.show.genresTaxonomy,
                        isNew = model.show.hasNewEpisodes
                    )
                )
            }
        }
    }

    private fun setShowImage(model: HeroContentItemModel) {
        binding.run {
            networkIcon.loadImage(model.thumbnailUrl)
            // Tablets load heroImageUrl and other devices load backgroundImageUrl. The network
            // icon always uses the thumbnail.
            if (context.isTablet()) {
                showDetailsImageHero.loadHeroImage(url = model.heroImageUrl)
            } else {
                showDetailsImageHero.loadHeroImage(url = model.backgroundImageUrl)
            }
        }
    }

    fun bindAccessibility(model: HeroContentItemModel) {
        binding.apply {
            // A null show name or description becomes an empty string. The badge and metadata
            // parts are empty when their conditions fail.
            heroContainer.contentDescription = context.getString(
                R.string.content_description_show_hero,
                model.show.name ?: "",
                getNewBadgeText(model),
                getContentDescriptionMetadata(model),
                model.description ?: "",
                model.accessibilityDetails
            )

            // These views are passed to setSectionAccessibility together with the show name and
            // the "hero" label.
            val views = listOf<View>(
                activeVideoProgressBar,
                secondaryTitle,
                showDetailsDurationParentalRatingAirDate,
                showDetailsTitle,
                showLastSeasonEpisode,
                networkIcon,
                showDetailsTitleImage,
                showDetailsImageHero,
                customBadge
            )

            setSectionAccessibility(
                views,
                model.show.name.orEmpty(),
                "hero"
            )
        }
    }

    private fun setAccessibilityTitle(model: HeroContentItemModel) {
        // Nothing happens when no activity is found from this view.
        findActivityFromView(this)?.let { activity ->
            activity.title = "Show Details ${model.show.name}"
        }
    }

    /**
     * D-pad focus order: container, then the description's more button, then the watch button.
     */
    fun linkFocusOrder() {
        binding.run {
            heroContainer.nextFocusDownId = showDetailsDescription.moreButton.id
            showDetailsDescription.moreButton.nextFocusDownId = watchNowButton.id
        }
    }

    fun getNewBadgeText(model: HeroContentItemModel): String {
        return when {
            showsBadge() && model.show.hasNewEpisodes -> {
                context.getString(R.string.new_badge_text)
            }
            else -> ""
        }
    }

    /**
     * Returns an empty string unless the model has progress. With no video, the name and duration
     * arguments are null.
     */
    fun getContentDescriptionMetadata(model: HeroContentItemModel): String {
        return when {
            model.hasProgress() -> {
                val video = model.video
                context.getString(
                    R.string.content_description_show_hero_metadata,
                    video.getSeasonEpisodeAccessibilityText(context),
                    video?.name,
                    video?.let {
                        // The duration text is computed on a mapped copy of the video rather than
                        // on the hero's video directly.
                        val listVideo = videoMapper(it)
                        listVideo.getContentDescriptionDuration(context)
                    },
                    video?.firstContentRatingCode.orEmpty(),
                    model.formattedDate
                )
            }
            else -> ""
        }
    }

    companion object {}

    /**
     * Ignores the passed position and targetText and recomputes position 0 and the call-to-action
     * text from the model.
     */
    override fun bindHeroItem(heroModel: HeroContentItemModel, position: Int, targetText: String?) {
        clickListener.bindHeroItem(heroModel, 0, context.getString(heroModel.ctaTextResId))
    }

    /**
     * Compares the model's seasonNumber, not the video's, against 1. A null value counts as 0. For
     * example, season 3 with episode 4 fills special_show_hero_episode_format with 4 and the name,
     * while season 1 or a null season gives the name alone. A missing episode number falls back to
     * 1.
     */
    fun getEpisodeLabel(show: HeroContentItemModel, video: Video): String {
        return if ((show.seasonNumber ?: 0) > 1) {
            getContext().getString(
                R.string.special_show_hero_episode_format,
                video.episodeNumber ?: 1,
                show.video?.name ?: ""
            )
        } else {
            show.video?.name ?: ""
        }
    }
}
