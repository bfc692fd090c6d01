/*
 * Turns a Show into the values a hero item displays: its active video, lowest season number,
 * whether it can play, image and logo URLs, call-to-action string resources, a short air date and
 * the channel name. The video's viewing history drives the progress percent, the button texts and
 * which default image is used. Every body value is computed once when the instance is built, so
 * later changes to the Show are not reflected. Equality follows only the five constructor
 * parameters, as in any data class.
 */
package com.veltavo.tve.ui.components.models

import com.veltavo.ahcgo.R
import com.veltavo.common.isNotNull
import com.veltavo.luna.data.models.Show
import com.veltavo.luna.data.models.Video
import com.veltavo.tve.extensions.isSpecial
import com.veltavo.tve.extensions.isResumable
import com.veltavo.tve.extensions.percentOfLong
import com.veltavo.tve.ui.components.utils.DisplayHelper
import com.veltavo.tve.ui.components.utils.findCoverImage
import com.veltavo.tve.ui.components.utils.findDefaultImage
import com.veltavo.tve.ui.components.utils.findGreyscaleLogoImage
import com.veltavo.tve.ui.components.utils.findLogoAttributionImage
import com.veltavo.tve.ui.components.utils.findLogoImage

data class HeroContentItemModel(
    val show: Show,
    val parentCollectionId: String?,
    val internalName: String?,
    val isPersonalized: Boolean,
    val collectionId: String?
) {
    val video: Video? = show.activeVideoForShow
    /**
     * Lowest season listed for the show; null when the list is null or empty.
     */
    val seasonNumber: Int? = show.seasonNumbers?.minOrNull()
    private val hasResumeProgress =
        video?.viewingHistory?.position != 0L && video?.viewingHistory != null
    private var isResumable =
        video?.videoType in CLIP_AND_STANDALONE_TYPES &&
            video?.viewingHistory?.let { (it.position ?: 0L) > 0L } ?: false
    /**
     * Specials are always playable; otherwise there must be a video that is not episode 1 of the
     * lowest season, unless its history is resumable. For example, season 1, episode 1 with lowest
     * season 1 and no resumable history gives false.
     */
    val isPlayable: Boolean = show.isSpecial || video.isNotNull() && (
        video?.seasonNumber != seasonNumber || video?.episodeNumber != 1 ||
            video?.viewingHistory?.isResumable == true
        )

    // -1 when there is no resumable progress
    val progressPercent: Int =
        video?.viewingHistory?.takeIf { it.isResumable }?.let { history ->
            (history.position ?: 0L).percentOfLong((video?.videoDuration ?: 0).toLong()).coerceAtLeast(1)
        } ?: -1

    /**
     * When there is progress and the video has a season number, the episode's own default image is
     * used instead of the show's.
     */
    val imageUrl: String? =
        if (hasResumeProgress && video?.seasonNumber.isNotNull()) {
            video?.images.findDefaultImage()?.src
        } else {
            show.images.findDefaultImage()?.src
        }

    val ctaTextResId: Int =
        if (hasResumeProgress) {
            R.string.resume
        } else {
            R.string.watch_now
        }
    private val hasWatchProgress: Boolean =
        video?.viewingHistory?.let { (it.position ?: 0L) > 0L } ?: false
    /**
     * Unlike ctaTextResId, this needs a position above zero, so a history with a null position
     * gives watch_now here but resume there.
     */
    val resumeTextResId: Int = if (hasWatchProgress) {
        R.string.resume
    } else {
        R.string.watch_now
    }
    private val isClip: Boolean = video?.videoType.equals("clip", true)
    private val isStandalone: Boolean = video?.videoType.equals("standalone", true)

    val formattedDate: String? =
        video?.airDate?.let { DisplayHelper.formatShortDate(it) }
    val primaryImageUrl: String =
        show.primaryChannel?.images.findLogoAttributionImage()?.src.orEmpty()

    val heroImageUrl: String = show.images.findDefaultImage()?.src.orEmpty()

    /**
     * Falls back to the hero image, which may itself be an empty string.
     */
    val backgroundImageUrl: String = show.images.findCoverImage()?.src ?: heroImageUrl

    val logoUrl: String = show.images.findLogoImage()?.src.orEmpty()

    val thumbnailUrl: String =
        show.primaryChannel?.images?.findGreyscaleLogoImage()?.src.orEmpty()

    val description: String = show.primaryChannel?.name.orEmpty()

    fun hasProgress() = hasResumeProgress

    // Read out after the hero's title, badge, metadata and channel: the show's own description.
    val accessibilityDetails: String = show.description.orEmpty()

    companion object {
        private val CLIP_AND_STANDALONE_TYPES = listOf(
            "CLIP",
            "STANDALONE"
        )

        const val SPAN_COUNT = 8
    }
}
