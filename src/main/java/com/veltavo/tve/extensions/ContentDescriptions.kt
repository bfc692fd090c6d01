/*
 * Builds the spoken content descriptions for cards, heroes and carousel items: each View extension
 * picks a formatter from the model's subtype, its video type and its card type, then writes the
 * resulting string to contentDescription. The formatters fill Android string resources
 * positionally from shared helpers: the "New. " prefix, the episode label, the title, the
 * description, the metadata summary and the locked or unlocked status. Most of the text varies
 * with device form (tablet or TV UI mode), with whether metadata is shown, and with listing, live
 * and playback-blocked flags on the video model. Every function here is stateless and depends only
 * on its arguments and the Context.
 */
package com.veltavo.tve.extensions

import android.content.Context
import android.view.View
import com.veltavo.ahcgo.R
import com.veltavo.common.isNotNullOrEmpty
import com.veltavo.common.isTvUiMode
import com.veltavo.luna.data.models.ContentType2
import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.tve.presentation.utils.isTablet
import com.veltavo.tve.reducers.states.ToolTipState
import com.veltavo.tve.ui.components.models.EpisodeContentDescriptionModel
import com.veltavo.tve.ui.components.models.HeroModel
import com.veltavo.tve.ui.components.models.ListItemModel
import com.veltavo.tve.ui.components.models.ListLinkModel
import com.veltavo.tve.ui.components.models.ListShowModel
import com.veltavo.tve.ui.components.models.ListVideoModel
import com.veltavo.tve.ui.components.models.resolveTitle

/**
 * Returns the description only on a tablet or in TV UI mode, and only when the card is not a
 * standard card. Every other case yields an empty string, so the matching placeholder in the
 * format string is left blank.
 */
fun getDescriptionIfNotStandard(
    context: Context,
    model: ListItemModel,
    isStandardCardView: Boolean = false
) = if (!isStandardCardView && (context.isTablet() || context.isTvUiMode)) model.description else ""

/**
 * Fills show_detail_acc_name in this order: the badge prefix, the episode label, the title, the
 * description, the metadata summary, and the lock text joined with the tooltip text. No metadata
 * flag is passed to the lock text, so an unblocked item contributes nothing there.
 */
fun getShowDetailsAccessibilityName(
    context: Context,
    model: ListVideoModel,
    isBadgeVisible: Boolean,
    toolTipState: ToolTipState
) = context.getString(
    R.string.show_detail_acc_name, if (isBadgeVisible) "New. " else "", model.getAccessibilityEpisodeLabel(context), model.title,
    getDescriptionIfNotStandard(context, model), getMetadataSummary(context, model),
    getLockedStatusText(context, model) + getToolTipDescription(context, toolTipState)
)


/**
 * Prefers showName when it is non-null and non-empty, and otherwise falls back to the item title.
 */
fun getIdOrTitle(model: ListItemModel) = if (model.showName.isNotNullOrEmpty()) model.showName else model.title

/**
 * Passes true for the standard-card view. That blanks the description and lets the metadata
 * summary add the formatted air day when the device is not in TV mode.
 */
fun getStandardEpisodeAccessibilityName(
    context: Context,
    model: ListVideoModel,
    isBadgeVisible: Boolean,
    toolTipState: ToolTipState
) = context.getString(
    R.string.standard_episode_acc_name,
    if (isBadgeVisible) "New. " else "",
    model.showName ?: "",
    model.getAccessibilityEpisodeLabel(context),
    model.title,
    getDescriptionIfNotStandard(context, model, true),
    getMetadataSummary(context, model, true),
    resolveTitle(model),
    getLockedStatusText(context, model) + getToolTipDescription(context, toolTipState)
)

fun getToolTipDescription(context: Context, toolTipState: ToolTipState) = ""

/**
 * True for any listing that is not currently live; it checks nothing about the playback lock
 * itself.
 */
fun isLockedNotLive(model: ListVideoModel) = model.isListing && !model.isLive

/**
 * A listing on a live channel's up-next schedule.
 */
private val ListVideoModel.isLiveUpNext: Boolean get() = isListing && channel != null

// Joins the strings with single spaces to form a sentence
fun joinWithSpaces(vararg string: String) = string.joinToString(separator = " ")

/**
 * Chooses a formatter by model subtype. Subtypes not matched here leave the view's existing
 * contentDescription as it was.
 */
fun View.applyAccessibilityDescription(
    model: ListItemModel,
    isMetaDataVisible: Boolean = false,
    episodeType: CardType? = null,
    isBadgeVisible: Boolean = false,
    toolTipState: ToolTipState = ToolTipState.NON
) {
    when (model) {
        is ListVideoModel -> {
            applyContentModelDescription(
                EpisodeContentDescriptionModel(
                    context,
                    model,
                    isMetaDataVisible,
                    episodeType,
                    isBadgeVisible,
                    toolTipState
                )
            )
            // The accessibility message is not cleared for listings that are not live, so whatever
            // message those views already carry stays in place.
            if (!isLockedNotLive(model)) {
                clearAccessibilityMessage()
            }
        }
        is ListLinkModel -> {
            applyHeroDescription(model)
            clearAccessibilityMessage()
        }
        is ListShowModel -> {
            applyCardDescription(model, isBadgeVisible, toolTipState)
            clearAccessibilityMessage()
        }
    }
}

/**
 * Link cards read the section title followed by the link title through the generic show format,
 * with empty badge and status slots.
 */
fun View.applyHeroDescription(model: ListLinkModel) {
    contentDescription = getTitledAccessibilityName(
        context,
        model.sectionTitle,
        model.linkTitle
    )
}

fun View.applyCardDescription(
    model: ListShowModel,
    isBadgeVisible: Boolean,
    toolTipState: ToolTipState
) {
    contentDescription = getShowAccessibilityName(
        context,
        model,
        false,
        isBadgeVisible,
        toolTipState
    )
}

/**
 * The videoType is matched against ContentType2 names only when the model's type is EmptyState;
 * any other state goes straight to the generic show description. Within the match, STANDALONE and
 * unknown types use the same show formatter, and EPISODE defers to the card-type dispatch.
 */
fun View.applyContentModelDescription(
    contentDescriptionModel: EpisodeContentDescriptionModel
) {
    contentDescription = if (contentDescriptionModel.listVideoModel.type is ParcelableState.EmptyState) {
        when (contentDescriptionModel.listVideoModel.videoType) {
            ContentType2.EPISODE.name -> getAccessibilityDescriptionForType(
                contentDescriptionModel
            )
            ContentType2.CLIP.name -> getClipAccessibilityName(
                contentDescriptionModel.context, contentDescriptionModel.listVideoModel,
                contentDescriptionModel.isMetaDataVisible, contentDescriptionModel.isBadgeVisible,
                contentDescriptionModel.toolTipState
            )
            ContentType2.STANDALONE.name -> getShowAccessibilityName(
                contentDescriptionModel.context, contentDescriptionModel.listVideoModel,
                contentDescriptionModel.isMetaDataVisible, contentDescriptionModel.isBadgeVisible,
                contentDescriptionModel.toolTipState
            )
            ContentType2.LISTING.name -> getLiveHomeAccessibilityName(
                contentDescriptionModel.context,
                contentDescriptionModel.listVideoModel,
                contentDescriptionModel.isMetaDataVisible
            )
            else -> getShowAccessibilityName(
                contentDescriptionModel.context, contentDescriptionModel.listVideoModel,
                contentDescriptionModel.isMetaDataVisible, contentDescriptionModel.isBadgeVisible,
                contentDescriptionModel.toolTipState
            )
        }
    } else {
        getShowAccessibilityName(
            contentDescriptionModel.context,
            contentDescriptionModel.listVideoModel,
            contentDescriptionModel.isMetaDataVisible,
            contentDescriptionModel.isBadgeVisible,
            contentDescriptionModel.toolTipState
        )
    }
}

/**
 * The zero-based position becomes one-based for speech, so position 0 of 5 is read as item 1 of 5.
 * The channel variant is used only when the primary channel name is non-null and non-empty.
 */
fun View.applyCarouselHeroDescription(
    model: HeroModel,
    position: Int,
    totalItemCount: Int,
    isBadgeVisible: Boolean,
) {
    contentDescription = if (model.primaryChannel?.name.isNotNullOrEmpty()) {
        context.getString(
            R.string.carousel_hero_with_channel,
            model.title ?: "",
            getBadgeText(model, isBadgeVisible, context),
            model.secondaryTitle ?: "",
            model.subtitle,
            model.primaryChannel?.name ?: "",
            position + 1,
            totalItemCount
        )
    } else {
        context.getString(
            R.string.carousel_hero,
            model.title ?: "",
            getBadgeText(model, isBadgeVisible, context),
            model.secondaryTitle ?: "",
            model.subtitle,
            position + 1,
            totalItemCount
        )
    }
}

/**
 * A blocked item gets the locked or up-next label. An unblocked item in TV mode always gets
 * view_other_networks, because that branch is tested before the metadata flag, so content_unlocked
 * appears only on non-TV devices.
 */
fun getUnlockStatusText(
    context: Context,
    model: ListVideoModel,
    isMetaDataVisible: Boolean = false
): String {
    return if (model.isPlaybackBlocked) {
        (getLockedOrUpNextLabel(context, model))
    } else {
        when {
            context.isTvUiMode -> context.getString(R.string.view_other_networks)
            isMetaDataVisible -> context.getString(R.string.content_unlocked)
            else -> ""
        }
    }
}

/**
 * The "new" badge takes priority, so a hero that is both new and live is announced only as new.
 */
fun getBadgeText(model: HeroModel, isBadgeVisible: Boolean, context: Context) = when {
    isBadgeVisible -> context.getString(R.string.new_badge_text)
    model.isLive -> context.getString(R.string.live_badge_text)
    else -> ""
}

/**
 * Both branches use clip_acc_name with the same number of arguments. With metadata visible, the
 * summary is appended to the title inside a single argument, separated by two spaces, instead of
 * taking its own slot.
 */
fun getClipAccessibilityName(
    context: Context,
    model: ListVideoModel,
    isMetaDataVisible: Boolean,
    isBadgeVisible: Boolean,
    toolTipState: ToolTipState
): String {
    return if (isMetaDataVisible) {
        context.getString(
            R.string.clip_acc_name,
            if (isBadgeVisible) "New. " else "",
            model.showName ?: "",
            model.getAccessibilityEpisodeLabel(context),
            model.title + "  " + getMetadataSummary(context, model),
            resolveTitle(model),
            getLockedStatusText(context, model) + getToolTipDescription(context, toolTipState)
        )
    } else {
        context.getString(
            R.string.clip_acc_name,
            if (isBadgeVisible) "New. " else "",
            model.showName ?: "",
            model.getAccessibilityEpisodeLabel(context),
            model.title, resolveTitle(model),
            getLockedStatusText(
                context,
                model
            ) + getToolTipDescription(context, toolTipState)
        )
    }
}

/**
 * For a blocked item: anything other than a non-live listing reads content_locked; a non-live
 * listing on a channel reads live_up_next_locked; a non-live listing without a channel reads
 * nothing. For an unblocked item, content_unlocked is returned only when isMetaDataVisible is
 * true, and the default false yields an empty string.
 */
fun getLockedStatusText(
    context: Context,
    model: ListVideoModel,
    isMetaDataVisible: Boolean = false
): String {
    return if (model.isPlaybackBlocked) {
        when {
            !isLockedNotLive(model) -> context.getString(R.string.content_locked)
            model.isLiveUpNext -> context.getString(R.string.live_up_next_locked)
            else -> ""
        }
    } else {
        return if (isMetaDataVisible) {
            context.getString(R.string.content_unlocked)
        } else ""
    }
}

/**
 * Unpacks the description model and routes on card type. Show-details cards whose alias equals
 * "show-series-preview-blueprint" use the show-details format, while other show-details cards use
 * the playlist format.
 */
fun getAccessibilityDescriptionForType(contentDescriptionModel: EpisodeContentDescriptionModel): String {
    val context = contentDescriptionModel.context
    val model = contentDescriptionModel.listVideoModel
    val isMetaDataVisible = contentDescriptionModel.isMetaDataVisible
    val isBadgeVisible = contentDescriptionModel.isBadgeVisible
    val toolTipState = contentDescriptionModel.toolTipState
    return when (contentDescriptionModel.episodeType) {
        CardType.SHOW_DETAILS -> {
            if (model.alias == "show-series-preview-blueprint") getShowDetailsAccessibilityName(
                context, model, isBadgeVisible, toolTipState
            ) else getPlayListAccessibilityName(
                context, model, isMetaDataVisible, isBadgeVisible, toolTipState
            )
        }
        CardType.MORE_EPISODE -> getVodPlayerMoreEpisodesAccessibilityName(
            context, model, isMetaDataVisible, isBadgeVisible
        )
        CardType.FAVORITE -> getFavoriteEpisodeAccessibilityName(
            context, model, isMetaDataVisible, isBadgeVisible
        )
        CardType.STANDARD -> getStandardEpisodeAccessibilityName(
            context, model, isBadgeVisible, toolTipState
        )
        else -> getShowAccessibilityName(
            context,
            model,
            isMetaDataVisible,
            isBadgeVisible,
            toolTipState
        )
    }
}

/**
 * Matches the playlist format, but the lock text is passed the metadata flag and no tooltip text
 * is appended.
 */
fun getFavoriteEpisodeAccessibilityName(
    context: Context,
    model: ListVideoModel,
    isMetaDataVisible: Boolean,
    isBadgeVisible: Boolean
) = context.getString(
    R.string.my_list_favourite_episodes_acc_name,
    if (isBadgeVisible) "New. " else "",
    model.getAccessibilityEpisodeLabel(context),
    model.title,
    getDescriptionIfNotStandard(context, model),
    getMetadataSummary(context, model),
    getLockedStatusText(context, model, isMetaDataVisible)
)

/**
 * Builds a summary whose pieces are separated by two spaces. Outside TV mode it starts with the
 * duration, rewritten so that "1h 5m" becomes "1hour 5minutes". A "0m" duration is dropped, but
 * its separator is still appended.
 */
fun getMetadataSummary(
    context: Context,
    model: ListVideoModel?,
    isStandardCardView: Boolean = false
): String {
    val sb = StringBuilder()
    if (!context.isTvUiMode) {
        val duration = model.getDurationText(context)
        duration.takeUnless { it.equals("0m", ignoreCase = true) }?.let {
            sb.append(it.replaceFirst("h", "hour").replaceFirst("m", "minutes"))
        }
        sb.append("  ")
    }
    // The rating and the descriptors are appended whenever present, even in TV mode; a null model
    // skips both.
    model?.parentalRating?.let {
        sb.append(it + "  ")
    }
    model?.contentDescriptors?.let {
        sb.append(it + "  ")
    }
    // The formatted air day is added only for standard cards outside TV mode and carries no
    // trailing separator.
    if (!context.isTvUiMode && isStandardCardView && model != null) {
        model.getFormattedAirDay()?.let {
            sb.append(it)
        }
    }
    return sb.toString()
}

/**
 * With metadata visible, the format resource depends on whether the listing is non-live, and the
 * description and summary share one argument joined by a comma. Otherwise a shorter resource is
 * used without the metadata summary.
 */
fun getLiveHomeAccessibilityName(
    context: Context,
    model: ListVideoModel,
    isMetaDataVisible: Boolean
): String {
    if (isMetaDataVisible) {
        return context.getString(
            getLiveShowStringRes(model),
            getNextUpOrLiveSummary(context, model),
            model.title,
            model.description + "," + getMetadataSummary(context, model),
            resolveTitle(model),
            getUnlockStatusText(context, model, true)
        )
    }
    return context.getString(
        R.string.live_home_acc_name,
        model.description,
        model.title,
        resolveTitle(model),
        getUnlockStatusText(context, model)
    )
}

fun getLiveShowStringRes(model: ListVideoModel) =
    when {
        isLockedNotLive(model) -> R.string.live_show_up_next_acc_name
        else -> R.string.live_show_acc_name
    }

/**
 * A non-live item reads the next_up_on text followed by the start time. A live item reads the
 * section title, the live badge, the position as a percentage and the start time, each of the
 * first three ending in a comma; a position of 40 reads "40" plus the percent text.
 */
fun getNextUpOrLiveSummary(context: Context, model: ListVideoModel) =
    when {
        !model.isLive -> "${context.getString(R.string.next_up_on)} ${model.getAvailabilityStartTime()}"
        else -> joinWithSpaces(
            model.sectionTitle + ",",
            context.getString(R.string.live_badge_text) + ",",
            "${model.getPositionOrZero()} ${context.getString(R.string.percent_text)},",
            model.getAvailabilityStartTime()
        )
    }

/**
 * Mirrors the blocked branch of getLockedStatusText: a non-live listing reads the up-next lock
 * only when it is on a channel, and any other item reads content_locked.
 */
fun getLockedOrUpNextLabel(context: Context, model: ListVideoModel) =
    when {
        isLockedNotLive(model) -> if (model.isLiveUpNext) context.getString(R.string.live_up_next_locked) else ""
        else -> context.getString(R.string.content_locked)
    }

fun getPlayListAccessibilityName(
    context: Context,
    model: ListVideoModel,
    isMetaDataVisible: Boolean,
    isBadgeVisible: Boolean,
    toolTipState: ToolTipState
) = context.getString(
    R.string.play_list_acc_name, if (isBadgeVisible) "New. " else "",
    model.getAccessibilityEpisodeLabel(context),
    model.title,
    getDescriptionIfNotStandard(context, model),
    getMetadataSummary(context, model),
    getLockedStatusText(
        context,
        model,
        isMetaDataVisible
    ) + getToolTipDescription(context, toolTipState)
)

fun getVodPlayerMoreEpisodesAccessibilityName(
    context: Context,
    model: ListVideoModel,
    isMetaDataVisible: Boolean,
    isBadgeVisible: Boolean
) = context.getString(
    R.string.vod_player_more_episodes_acc_name,
    if (isBadgeVisible) "New. " else "",
    getMoreEpisodesPrefix(context, model),
    model.getAccessibilityEpisodeLabel(context),
    model.title,
    getDescriptionIfNotStandard(context, model),
    getMetadataSummary(context, model),
    getLockedStatusText(context, model, isMetaDataVisible)
)

/**
 * The section title is reused as a spoken prefix, followed by two spaces, only when it contains
 * the more_episodes string, ignoring case. In every other case, including a null title, the prefix
 * is empty.
 */
fun getMoreEpisodesPrefix(context: Context, model: ListItemModel): String {
    val sectionTitle = model.sectionTitle
    if (sectionTitle != null) {
        if (sectionTitle.contains(context.getString(R.string.more_episodes), true)) {
            return model.sectionTitle + "  "
        }
    }
    return ""
}

/**
 * Falls back to here for every video type and card type that has no dedicated format. Lock text
 * applies only to video models; for any other model the cast yields null, so the metadata summary
 * carries no rating, descriptors or air day.
 */
fun getShowAccessibilityName(
    context: Context,
    model: ListItemModel,
    isMetaDataVisible: Boolean = false,
    isBadgeVisible: Boolean = false,
    toolTipState: ToolTipState = ToolTipState.NON
): String {
    val isNew = model is ListShowModel && model.isNew
    val newLabel = "New. "
    val lockedLabel: String = (model as? ListVideoModel)?.let { getLockedStatusText(context, it) } ?: ""
    return if (isMetaDataVisible) {
        context.getString(
            R.string.show_acc_name,
            if (isBadgeVisible) newLabel else "",
            getIdOrTitle(model) + "  " + getMetadataSummary(context, model as? ListVideoModel),
            resolveTitle(model),
            lockedLabel + getToolTipDescription(context, toolTipState)
        )
    } else {
        context.getString(
            R.string.show_acc_name,
            if (isBadgeVisible) newLabel else "",
            getIdOrTitle(model),
            resolveTitle(model),
            lockedLabel + getToolTipDescription(context, toolTipState)
        )
    }
}

/**
 * Reuses show_acc_name with its badge and status slots left empty, so the section title and link
 * title fill the two middle placeholders.
 */
fun getTitledAccessibilityName(
    context: Context,
    sectionTitle: String?,
    linkTitle: String?
) =
    context.getString(R.string.show_acc_name, "", sectionTitle ?: "", linkTitle ?: "", "")
