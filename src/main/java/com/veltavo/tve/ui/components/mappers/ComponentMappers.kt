/*
 * Turns CollectionItem values from a ComponentRenderer's data into the UI models used by hero
 * carousels, list rails, channel hubs and the playlist player. Most mappers are function-typed
 * properties that first check item.resolveItemType() and throw UnsupportedItemException for a type
 * they do not handle. In the branches below, a NoneState item reads its show, EmptyState its
 * video, LoadingState its link, ErrorState its channel and PendingState its image. listItemMapper
 * dispatches to the per-kind list mappers, and these share the helpers further down for route
 * URLs, channel names, content ids, rating codes and component titles. The mappers hold no state
 * of their own, so they can be called in any order.
 */
package com.veltavo.tve.ui.components.mappers

import com.veltavo.luna.data.models.AvailabilityWindow
import com.veltavo.luna.data.models.Channel
import com.veltavo.luna.data.models.FilterOption
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.Image
import com.veltavo.luna.data.models.Link
import com.veltavo.luna.data.models.NavigationTarget
import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.luna.data.models.TaxonomyNode
import com.veltavo.luna.data.models.Video
import com.veltavo.luna.domain.models.LoginState
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.tve.extensions.firstContentRatingCode
import com.veltavo.tve.extensions.progress
import com.veltavo.tve.extensions.isLiveOrLiveListing
import com.veltavo.tve.extensions.isPersonalizedAiRail
import com.veltavo.tve.extensions.isPlaybackAllowed
import com.veltavo.tve.extensions.isSingleSeason
import com.veltavo.tve.extensions.toVideoContentModel
import com.veltavo.tve.presentation.utils.getContentDescriptorsText
import com.veltavo.tve.presentation.utils.getContentTypeLabelRes
import com.veltavo.tve.presentation.utils.getCoverArtworkUrl
import com.veltavo.tve.presentation.utils.getFirstImageUrl
import com.veltavo.tve.presentation.utils.getImages
import com.veltavo.tve.presentation.utils.getLogoUrl
import com.veltavo.tve.presentation.utils.getPosterWithLogoUrl
import com.veltavo.tve.presentation.utils.getRouteId
import com.veltavo.tve.presentation.utils.getHeroCoverImage
import com.veltavo.tve.presentation.utils.getTitle
import com.veltavo.tve.ui.components.models.HeroContentItemModel
import com.veltavo.tve.ui.components.models.HeroModel
import com.veltavo.tve.ui.components.models.HeroNetworkHubModel
import com.veltavo.tve.ui.components.models.ListChannelModel
import com.veltavo.tve.ui.components.models.ListItemModel
import com.veltavo.tve.ui.components.models.ListLinkModel
import com.veltavo.tve.ui.components.models.ListShowModel
import com.veltavo.tve.ui.components.models.ListVideoModel
import com.veltavo.tve.ui.components.models.PlaylistModel
import com.veltavo.tve.ui.components.models.VideoPlayerMetadataModel
import com.veltavo.tve.ui.components.utils.findGreyscaleLogoImage
import com.veltavo.tve.ui.components.utils.findLogoImage
import com.veltavo.tve.ui.components.utils.findDefaultImage
import com.veltavo.videoplayer.common.contentmodel.MediaItem

// ── Callable mappers ──

val carouselItemsMapper: (ComponentRenderer, Boolean) -> List<HeroModel> = { component, needCropCenter ->
    component.visibleItems.map { item ->
        val slug = item.getName() ?: ""
        // Runs once for each visible item of the renderer. An item of an unhandled type makes the
        // whole call throw instead of being skipped.
        val title = getTitle(item)
        val subTitle = item.subTitle().orEmpty()
        val tagline = item.secondaryTitle
        // The local one-argument getHeroCoverImage picks the image list by item kind, using a
        // video's show images. Its URL is then passed, together with the item, to the imported
        // two-argument overload.
        val cardImageUrl = getHeroCoverImage(item, item.heroCoverImage())
        val images = getImages(item, "HeroModel")
        val posterWithLogoUrl = getPosterWithLogoUrl(images)
        val firstImageUrl = getFirstImageUrl(images)
        val contentTypeLabelRes = getContentTypeLabelRes(item, "HeroModel")
        // Only shows, videos and links can be shown in the hero carousel
        val type = item.resolveItemType().takeIf {
            // Only NoneState, EmptyState and LoadingState pass. Any other type, such as ErrorState
            // or PendingState, throws UnsupportedItemException labelled HeroModel.
            it is ParcelableState.NoneState || it is ParcelableState.EmptyState || it is ParcelableState.LoadingState
        } ?: throw UnsupportedItemException(item.resolveItemType(), "HeroModel")
        // A video counts as live when it is live or a live listing. A link counts as live only
        // when its href contains "/channel/", so "/channel/abc" gives true and "/show/abc" gives
        // false. A show is never live.
        val isLive = when (item.resolveItemType()) {
            is ParcelableState.EmptyState -> item.video?.isLiveOrLiveListing ?: false
            is ParcelableState.LoadingState -> item.link?.href?.contains("/channel/") ?: false
            else -> false
        }
        // Videos report their own isNew flag and shows report hasNewEpisodes. Links are never new.
        val isNew = when (item.resolveItemType()) {
            is ParcelableState.EmptyState -> item.video?.isNew ?: false
            is ParcelableState.NoneState -> item.show?.hasNewEpisodes ?: false
            else -> false
        }
        val primaryDescriptor = getLogoUrl(item, "HeroModel")
        val routeUrl = item.routeUrl()
        val id = item.id
        // universalId is the show's alternate id for shows, with an empty string when that id is
        // missing, and null for every other kind. An empty string and null therefore mark
        // different cases.
        val showAlternateId = if (item.resolveItemType() == ParcelableState.NoneState) {
            item.show?.alternateId ?: ""
        } else {
            null
        }
        // alias is the raw template name. internalName is the component title, which falls back to
        // that template name.
        val componentUrl = component.templateName
        val componentTitle = getComponentTitle(component)
        // playbackAllowed comes from a different source for each kind: a video's isAvailable, a
        // show's primary channel hasLiveStream, and for a link the Boolean passed to this mapper
        // as needCropCenter.
        val isAvailable = when (item.resolveItemType()) {
            is ParcelableState.EmptyState -> item.video?.isAvailable ?: false
            is ParcelableState.NoneState -> item.show?.primaryChannel?.hasLiveStream ?: false
            is ParcelableState.LoadingState -> needCropCenter
            else -> true
        }
        val channelName = getChannelName(item)
        // hideCTAButton is true only for a LoadingState item whose link has both an empty or
        // missing href and an empty or missing firstContentUrl.
        val emptyLink = isEmptyLink(item)
        val parentCollectionId = item.parentCollectionId ?: ""
        val externalLinkUrl = getExternalLinkUrl(item)
        val contentRatingCode = getContentRatingCode(item)
        val contentDescriptors = getContentDescriptorsText(item.video?.contentDescriptors)
        // A show gives "show". A video or link whose route contains "/channel/" gives "channel";
        // otherwise they give "video" or "link".
        val contentType = getContentType(item.resolveItemType(), item.routeUrl())
        // primaryChannel and the genre names are read from item.show whatever the kind. Items
        // without a show get null and an empty list.
        val primaryChannel = item.show?.primaryChannel
        val collectionTitle = component.displayTitle
        val taxonomyNames = getTaxonomyNames(item.show?.genresTaxonomy)
        // channelId is filled only for links whose linked content is a Channel; all other items
        // get an empty string.
        val linkedChannelId = getLinkedChannelId(item)
        HeroModel(slug, type, posterWithLogoUrl, firstImageUrl, cardImageUrl, images, externalLinkUrl,
            primaryDescriptor, title, subTitle, tagline, isLive = isLive, isNew = isNew,
            callToAction = contentTypeLabelRes, collectionId = id, playbackAllowed = isAvailable,
            internalName = componentTitle, universalId = showAlternateId, routeUrl = routeUrl,
            alias = componentUrl, network = channelName, hideCTAButton = emptyLink,
            parentCollectionId = parentCollectionId, parentalRating = contentRatingCode,
            contentType = contentType, primaryChannel = primaryChannel, sectionTitle = collectionTitle,
            contentDescriptors = contentDescriptors, genreName = taxonomyNames,
            channelId = linkedChannelId)
    }
}

/**
 * Accepts only NoneState items. When such an item carries no show, requireNotNull fails with
 * IllegalArgumentException. The isPersonalized flag is taken from the renderer's template name.
 */
val heroContentMapper: (CollectionItem, ComponentRenderer) -> HeroContentItemModel = { item, component ->
    if (item.resolveItemType() !is ParcelableState.NoneState) {
        throw UnsupportedItemException(item.resolveItemType(), "HeroContentItem")
    }
    val show = requireNotNull(item.show) { "HeroContentItem show is null" }
    HeroContentItemModel(show, item.parentCollectionId, getComponentTitle(component),
        component.templateName.isPersonalizedAiRail(), item.id)
}

/**
 * Accepts only PendingState items. Each image field is copied from item.image and is null when
 * there is no image. src is kept only when needCropCenter is true and is null otherwise. The
 * item's own title and description win over the image's.
 */
val imageMapper: (CollectionItem, Boolean) -> Image = { item, needCropCenter ->
    if (item.resolveItemType() !is ParcelableState.PendingState) {
        throw UnsupportedItemException(item.resolveItemType(), "Image")
    }
    val image = item.image
    Image(id = image?.id, alias = image?.alias, height = image?.height, width = image?.width,
        kind = image?.kind,
        src = if (needCropCenter) image?.src else null,
        name = image?.name, cropCenter = image?.cropCenter, title = item.title ?: image?.title,
        description = item.description ?: image?.description)
}

/**
 * Accepts only NoneState items. Every show field reads through item.show, so a missing show yields
 * defaults (empty strings, empty lists, false) rather than an error. playbackAllowed mirrors the
 * primary channel's hasLiveStream, the network logo is that channel's logo image src, and index is
 * stored as parentIndex.
 */
val listShowMapper: (CollectionItem, ComponentRenderer, Int) -> ListShowModel = { item, component, index ->
    if (item.resolveItemType() !is ParcelableState.NoneState) {
        throw UnsupportedItemException(item.resolveItemType(), "ListShowModel")
    }
    val type = item.resolveItemType()
    val slug = item.getName() ?: ""
    val template = component.parentComponent.templateId
    val title = item.title ?: ""
    val hasNewEpisodes = item.show?.hasNewEpisodes == true
    val genres = item.show?.genresTaxonomy ?: emptyList()
    val alternateId = item.show?.alternateId
    val description = item.description ?: ""
    val coverArtworkUrl = getCoverArtworkUrl(item.show?.images ?: emptyList())
    val channelLogoUrl = item.show?.primaryChannel?.images.findLogoImage()?.src ?: ""
    val isFavorite = item.show?.isFavorite == true
    val hasLiveStream = item.show?.primaryChannel?.hasLiveStream ?: false
    val componentTitle = getComponentTitle(component)
    val secondaryTitle = item.secondaryTitle
    val showName = item.show?.name
    val id = item.id ?: ""
    val isPersonalizedAiRail = component.templateName.isPersonalizedAiRail()
    val componentUrl = component.templateName
    val channelName = item.show?.primaryChannel?.name ?: ""
    val universalId = item.show?.universalId
    val parentCollectionId = item.parentCollectionId ?: ""
    val primaryChannel = item.show?.primaryChannel
    val collectionTitle = component.displayTitle
    val taxonomyNodes = item.show?.badges
    val isEditable = component.parentComponent.isRemovalAllowed()
    ListShowModel(id, type, slug, template, title, alternateItemId = alternateId, description = description,
        image = coverArtworkUrl, showName = showName, subtitle = secondaryTitle, url = item.routeUrl(),
        isPersonalized = isPersonalizedAiRail, alias = componentUrl, internalName = componentTitle,
        networkLogo = channelLogoUrl, hasNewEpisodes = hasNewEpisodes, genre = genres,
        playbackAllowed = hasLiveStream, primaryChannel = primaryChannel, isFavorite = isFavorite,
        parentIndex = index, network = channelName, universalId = universalId,
        parentCollectionId = parentCollectionId, sectionTitle = collectionTitle, badges = taxonomyNodes,
        allowRemoval = isEditable)
}

/**
 * Accepts only EmptyState items. routeUrl goes through getRouteUrl, which sends live videos to
 * their channel. url is always the video's own route when that route is NavigationTarget.Valid,
 * and empty otherwise. isPlaying is true when the video id equals that of the first item in the
 * first collection of the renderer's data source. isSingleSeasonShow defaults to true when the
 * video has no show. The fallback and up-next flags are substring checks on the item id, so an id
 * containing "upNext" sets the up-next flag.
 */
val listVideoMapper: (CollectionItem, ComponentRenderer, Int) -> ListVideoModel = { item, component, index ->
    if (item.resolveItemType() !is ParcelableState.EmptyState) {
        throw UnsupportedItemException(item.resolveItemType(), "ListVideoModel")
    }
    val type = item.resolveItemType()
    val slug = item.getName() ?: ""
    val template = component.parentComponent.templateId
    // An item without a title of its own shows its video's name.
    val title = item.title ?: item.video?.name ?: ""
    val routeUrl = item.routeUrl()
    val description = item.description ?: ""
    val imageUrl = item.getImageUrl()
    val episodeNumber = item.video?.episodeNumber
    val seasonNumber = item.video?.seasonNumber
    val videoDuration = item.video?.videoDuration
    val airDate = item.video?.airDate
    val publishStart = item.video?.scheduleStart
    val publishEnd = item.video?.scheduleEnd
    val contentRatingCode = item.video?.firstContentRatingCode
    val videoType = item.video?.videoType
    val progressPercent = item.video?.progress
    val showName = item.video?.show?.name
    val packages = item.video?.contentPackages
    val channel = item.video?.channel
    val videoRoute = (item.video?.route as? NavigationTarget.Valid)?.url ?: ""
    val isNew = item.video?.isNew == true
    val genres = item.video?.genresTaxonomy ?: emptyList()
    val isLive = item.video?.isLiveOrLiveListing ?: false
    val isFavorite = item.video?.isFavorite == true
    val isAvailable = item.video?.playbackAllowed ?: false
    val channelLogoUrl = item.video?.channel?.images.findLogoImage()?.src ?: ""
    val relatedVideo = item.video?.parentVideo
    val componentTitle = getComponentTitle(component)
    val id = item.id ?: ""
    val isCurrentItem = isFirstPageItem(item, component, false)
    val componentUrl = component.templateName
    val isPersonalizedAiRail = component.templateName.isPersonalizedAiRail()
    val channelName = item.video?.channel?.name ?: ""
    val secondaryTitle = item.video?.secondaryTitle
    val isSingleSeason = item.video?.show?.isSingleSeason ?: true
    val parentCollectionId = item.parentCollectionId ?: ""
    val show = item.video?.show
    val collectionTitle = component.displayTitle
    val contentDescriptors = getContentDescriptorsText(item.video?.contentDescriptors)
    val isFallbackItem = item.id?.contains("fallback_item") == true
    val isUpNext = item.id?.contains("upNext") == true
    // The up-next row heads what follows with its own title, whatever card of the list it is.
    val sectionTitle = if (isUpNext) title else collectionTitle
    val badges = item.video?.badges
    val isEditable = component.parentComponent.isRemovalAllowed()
    val deleteAction = if (item.meta?.get("delete") != null) {
        // The delete entry's value is turned into text with toString, so a non-string value
        // becomes its string form. Without the entry, deleteUrl is an empty string.
        item.meta?.get("delete").toString()
    } else {
        ""
    }
    ListVideoModel(id, type, slug, template, title, description = description, routeUrl = routeUrl,
        image = imageUrl, isPersonalized = isPersonalizedAiRail, alias = componentUrl,
        internalName = componentTitle, seasonNumber = seasonNumber, episodeNumber = episodeNumber,
        networkLogo = channelLogoUrl, videoDuration = videoDuration, airDate = airDate,
        scheduleStart = publishStart, scheduleEnd = publishEnd, parentalRating = contentRatingCode,
        isLive = isLive, isPlaying = isCurrentItem, progress = progressPercent,
        url = videoRoute, videoType = videoType, showName = showName,
        contentPackages = packages, channel = channel, show = show, isNew = isNew,
        genre = genres, isFavorite = isFavorite, playbackAllowed = isAvailable, parentIndex = index,
        parentVideo = relatedVideo, network = channelName, secondaryTitle = secondaryTitle,
        isFallbackItem = isFallbackItem, isUpNextTextViewItem = isUpNext, isSingleSeasonShow = isSingleSeason,
        parentCollectionId = parentCollectionId, sectionTitle = sectionTitle,
        contentDescriptors = contentDescriptors, badges = badges, deleteUrl = deleteAction,
        allowRemoval = isEditable)
}

/**
 * Accepts only LoadingState items, and unlike the other list mappers it takes a nullable index.
 * href keeps the link's href as is, null included, while url holds the same value with an
 * empty-string fallback. header takes the item title, then the link title. The thumbnail is the
 * link's greyscale logo, and playbackAllowed reads item.video, which is false when the item has no
 * video.
 */
val listLinkMapper: (CollectionItem, ComponentRenderer, Int?) -> ListLinkModel = { item, component, index ->
    if (item.resolveItemType() !is ParcelableState.LoadingState) {
        throw UnsupportedItemException(item.resolveItemType(), "ListLinkModel")
    }
    val type = item.resolveItemType()
    val slug = item.getName() ?: ""
    val template = component.parentComponent.templateId
    val thumbnailUrl = item.link?.images.findGreyscaleLogoImage()?.src ?: ""
    val description = item.description ?: ""
    val isAvailable = item.video?.isAvailable ?: false
    val header = item.title ?: item.link?.title ?: ""
    val href = item.link?.href
    val images = item.link?.images ?: emptyList()
    val properties = item.link?.meta ?: emptyMap()
    val externalUrl = item.link?.href ?: ""
    val kind = item.link?.kind ?: ""
    val label = item.link?.name ?: ""
    val componentTitle = getComponentTitle(component)
    val showName = item.show?.name
    val id = item.id ?: ""
    val isPersonalizedAiRail = component.templateName.isPersonalizedAiRail()
    val componentUrl = component.templateName
    val channelName = item.channel?.name ?: ""
    val linkTitle = item.link?.title ?: ""
    val parentCollectionId = item.parentCollectionId ?: ""
    val collectionTitle = component.displayTitle
    val isEditable = component.parentComponent.isRemovalAllowed()
    ListLinkModel(id, type, slug, template, header, description = description, href = href,
        image = thumbnailUrl, showName = showName, alias = componentUrl,
        internalName = componentTitle, isPersonalized = isPersonalizedAiRail,
        name = label, url = externalUrl, kind = kind,
        images = images, meta = properties, parentIndex = index,
        network = channelName, linkTitle = linkTitle, playbackAllowed = isAvailable,
        parentCollectionId = parentCollectionId, sectionTitle = collectionTitle, allowRemoval = isEditable)
}

/**
 * Channel items are the ErrorState type; the mapping is delegated to toListChannelModel.
 */
val listChannelMapper: (CollectionItem, ComponentRenderer) -> ListChannelModel = { item, component ->
    if (item.resolveItemType() !is ParcelableState.ErrorState) {
        // toListChannelModel does no type check of its own, and within these mappers it is reached
        // only after this check.
        throw UnsupportedItemException(item.resolveItemType(), "ListChannelModel")
    }
    toListChannelModel(item, component)
}

/**
 * Dispatches by item kind. Videos, shows and links receive the index as parentIndex, and channels
 * are mapped without it. Any other type, PendingState included, throws UnsupportedItemException
 * labelled ListLinkModel.
 */
val listItemMapper: (CollectionItem, ComponentRenderer, Int) -> ListItemModel = { item, component, index ->
    when (item.resolveItemType()) {
        is ParcelableState.EmptyState -> listVideoMapper(item, component, index)
        is ParcelableState.NoneState -> listShowMapper(item, component, index)
        is ParcelableState.LoadingState -> listLinkMapper(item, component, index)
        is ParcelableState.ErrorState -> listChannelMapper(item, component)
        else -> throw UnsupportedItemException(item.resolveItemType(), "ListLinkModel")
    }
}

/**
 * Does no type check and reads every video field from the video argument, not from item.video.
 * When video is null, all of those fields become null except the channel name, which becomes an
 * empty string. Only the id, the parent collection id and the mapped item type come from the item.
 */
val videoModelMapper: (CollectionItem, Video?) -> VideoPlayerMetadataModel = { item, video ->
    VideoPlayerMetadataModel(item.id, item.parentCollectionId, video?.scheduleEnd, video?.isFavorite, video?.id,
        video?.show?.universalId, video?.isListing, video?.isLiveOrLiveListing, video?.seasonNumber,
        video?.show?.seasonNumbers, video?.videoDuration, video?.firstContentRatingCode,
        video?.toVideoContentModel(), video?.name, video?.show?.name, video?.description, video?.airDate,
        VideoPlayerMetadataModel.map(item.resolveItemType()), video?.episodeNumber,
        video?.channel?.name ?: "", video?.isPlaybackAllowed(), video?.secondaryTitle, video?.show?.id,
        video?.genresTaxonomy)
}

/**
 * Builds a list model from a bare Video with no collection item or renderer behind it. The
 * template and parentCollectionId are empty strings, internalName is null and the type is fixed to
 * EmptyState. The slug is the video id and the section title is the video name. Availability
 * windows pass through windowMapper, giving an empty list when the video has none. routeUrl
 * follows the channel route for live videos, while url always follows the video's own route; both
 * go through getRouteId.
 */
val videoMapper: (Video) -> ListVideoModel = { model ->
    val imageUrl = model.images.findDefaultImage()?.src ?: ""
    val title = model.name ?: ""
    // Live videos route to their channel
    val route = if (model.isLiveOrLiveListing) model.channel?.route else model.route
    val routeUrl = getRouteId(route)
    val description = model.description ?: ""
    val slug = model.id ?: ""
    val availabilityWindows = model.availabilityWindows?.map(windowMapper) ?: emptyList()
    val seasonNumber = model.seasonNumber
    val episodeNumber = model.episodeNumber
    val isLive = model.isLiveOrLiveListing
    val progressPercent = model.progress
    val videoRoute = getRouteId(model.route)
    val type = ParcelableState.EmptyState
    val channel = model.channel
    val genres = model.genresTaxonomy
    val publishStart = model.scheduleStart
    val publishEnd = model.scheduleEnd
    val isNew = model.isNew
    val isFavorite = model.isFavorite == true
    val isAvailable = model.playbackAllowed
    val channelLogoUrl = model.channel?.images.findLogoImage()?.src ?: ""
    val relatedVideo = model.parentVideo
    val videoType = model.videoType
    val showName = model.show?.name
    val id = model.id ?: ""
    val secondaryTitle = model.secondaryTitle
    val show = model.show
    val videoDuration = model.videoDuration
    val collectionTitle = model.name
    val badges = model.badges
    ListVideoModel(id, type, slug, "", title, description = description, routeUrl = routeUrl,
        image = imageUrl, seasonNumber = seasonNumber, episodeNumber = episodeNumber,
        networkLogo = channelLogoUrl, availabilityWindowList = availabilityWindows,
        videoDuration = videoDuration, scheduleStart = publishStart, scheduleEnd = publishEnd, isLive = isLive,
        progress = progressPercent, url = videoRoute, videoType = videoType, showName = showName,
        channel = channel, show = show, isNew = isNew,
        genre = genres, isFavorite = isFavorite, playbackAllowed = isAvailable, parentVideo = relatedVideo,
        secondaryTitle = secondaryTitle, parentCollectionId = "", sectionTitle = collectionTitle,
        internalName = null, badges = badges)
}

/**
 * Makes a new window holding only playableStart and playableEnd; the first constructor argument is
 * always null in the copy.
 */
val windowMapper: (AvailabilityWindow) -> AvailabilityWindow = { window ->
    AvailabilityWindow(null, window.playableStart, window.playableEnd)
}

/**
 * The initial selection is the first selected id of the filter whose id matches the component's
 * collection id (the selected video that PlaylistPlayerStore puts there), or empty when there is
 * none.
 */
val playerContentMapper: (ComponentRenderer) -> PlaylistModel = { component ->
    val playlistTitle = component.filterList
        .firstOrNull { it.id == component.trackingKey }
        ?.initialSelectedId
        ?.firstOrNull() ?: ""
    val mediaItems = component.visibleItems.map { item ->
        val video = item.video
        // An item without a video still yields an empty MediaItem, so mediaItems has one entry per
        // visible item, in the same order. The initial selection above is matched against the
        // renderer's trackingKey.
        if (video != null) {
            // A missing id or name falls back to an empty string instead of dropping the item.
            val id = video.id ?: ""
            val title = video.name ?: ""
            // The season and episode numbers are stored under fixed keys for the player, whose map
            // holds no nulls, so a missing number is left out.
            val extras = mutableMapOf<String, Any>()
            // For example, season 2 with no episode number gives an extras map holding only
            // SEASON_NUMBER set to 2.
            video.seasonNumber?.let { extras["SEASON_NUMBER"] = it }
            video.episodeNumber?.let { extras["EPISODE_NUMBER"] = it }
            MediaItem(mediaId = id, metadata = MediaItem.Metadata(title, extraInformation = extras))
        } else {
            MediaItem()
        }
    }
    PlaylistModel(playlistTitle, mediaItems)
}

/**
 * Only channel (ErrorState) items are accepted; playbackAllowed is filled from the channel's
 * hasLiveStream flag.
 */
val networkHubMapper: (ComponentRenderer, CollectionItem) -> HeroNetworkHubModel = { componentRenderer, item ->
    if (item.resolveItemType() !is ParcelableState.ErrorState) {
        // Past this check, every channel field is read through item.channel. An item without a
        // channel gets empty strings, null images and universalId, and false playbackAllowed.
        throw UnsupportedItemException(item.resolveItemType(), "HeroNetworkHubModel")
    }
    HeroNetworkHubModel(item.getName() ?: "", item.resolveItemType(),
        item.channel?.images.findGreyscaleLogoImage()?.src ?: "", item.channel?.images,
        item.channel?.images.findLogoImage()?.src ?: "", getRouteId(item.channel?.route),
        universalId = item.channel?.alternateId, parentCollectionId = item.parentCollectionId ?: "",
        routeUrl = item.routeUrl(), alias = componentRenderer.templateName, collectionId = item.id ?: "",
        playbackAllowed = item.channel?.hasLiveStream ?: false, contentType = "channel",
        title = componentRenderer.displayTitle, internalName = getComponentTitle(componentRenderer))
}

/**
 * Builds a bare CollectionItem holding only the given id and link, with an empty list in one slot
 * and null in every other. A null link gives an item with no link at all.
 */
val linkItemMapper: (Link?, String) -> CollectionItem = { link, id ->
    CollectionItem(id, null, null, null, null, null, null, link, null, null, null, null, null, null,
        emptyList(), null, null, null)
}

// ── Item helpers ──

fun getChannelName(item: CollectionItem): String {
    // Shows give their primary channel's name and videos give their channel's name. A link gives a
    // name only when its linked content is a Channel. Every other case, including a missing show,
    // video or channel, gives an empty string.
    return when (item.resolveItemType()) {
        is ParcelableState.NoneState -> item.show?.primaryChannel?.name ?: ""
        is ParcelableState.EmptyState -> item.video?.channel?.name ?: ""
        is ParcelableState.LoadingState -> if (item.link?.linkedContent is Channel) {
            (item.link?.linkedContent as? Channel)?.name ?: ""
        } else {
            ""
        }
        else -> ""
    }
}

/**
 * Extension form of getRouteUrl, so every mapper resolves an item's route the same way.
 */
fun CollectionItem.routeUrl(): String = getRouteUrl(this)

/**
 * Falls back to the template name when the title is empty. For example, a title of "" with
 * template name "hero" gives "hero".
 */
fun getComponentTitle(component: ComponentRenderer): String {
    val title = component.title
    return if (title.isEmpty()) component.templateName else title
}

/**
 * The link description is used only for link items; the item description comes first.
 */
fun CollectionItem.subTitle(): String? =
    description ?: link?.description?.takeIf { resolveItemType() is ParcelableState.LoadingState } ?: description

/**
 * Wraps each video in a CollectionItem carrying the video's id, name, description, the video
 * itself, its first image (null when it has none), its show, channel, full image list and
 * secondary title. An empty list gives an empty list.
 */
fun List<Video>.toCollectionItems(): List<CollectionItem> = map { video ->
    CollectionItem(video.id, null, null, null, video.name, video.description, video, null, null,
        video.images.firstOrNull(), video.show, video.channel, null, null, video.images, null, video.secondaryTitle,
        null)
}

// A link item with neither a target of its own nor a linked content route
private fun isEmptyLink(item: CollectionItem): Boolean =
    item.resolveItemType() == ParcelableState.LoadingState &&
        item.link?.href.isNullOrEmpty() &&
        item.link?.firstContentUrl.isNullOrEmpty()

// Whether the item matches the first item of the first collection on the component's page
private fun isFirstPageItem(item: CollectionItem, component: ComponentRenderer, isChannel: Boolean): Boolean {
    // isChannel picks what is compared: channel ids for channel items, video ids otherwise. A
    // missing id on the item becomes an empty string, while a missing first item on the page gives
    // null. Since "" is never equal to null, an item never matches when the page has no first
    // item.
    return if (isChannel) {
        val channelId = item.channel?.id ?: ""
        channelId == component.dataSource?.items?.firstOrNull()?.collection?.items?.firstOrNull()
            ?.channel?.id
    } else {
        val videoId = item.video?.id ?: ""
        videoId == component.dataSource?.items?.firstOrNull()?.collection?.items?.firstOrNull()
            ?.video?.id
    }
}

/**
 * Null and empty lists both give an empty list. Otherwise each node contributes its name in order,
 * so nodes named Drama and Comedy give ["Drama", "Comedy"].
 */
private fun getTaxonomyNames(taxonomy: List<TaxonomyNode>?): List<String> {
    if (taxonomy != null && !taxonomy.isEmpty()) {
        return taxonomy.map { it.name }
    }
    return emptyList()
}

/**
 * Converts each filter option with toChannel under the same login state, keeping order and size.
 */
fun List<FilterOption>.mapChannelFilters(userLoginState: LoginState): List<Channel> =
    map { toChannel(it, userLoginState) }

/**
 * The filter id serves as the channel id and also feeds channelRoute to make a
 * NavigationTarget.Valid route. The filter value is passed as the fourth argument, and missing
 * images become an empty list. The flag after the false literal is true unless the login state
 * reports logged out. The remaining fields are literals, empty strings or empty lists.
 */
fun toChannel(channelFilter: FilterOption, userLoginState: LoginState): Channel {
    val images = channelFilter.images ?: emptyList()
    return Channel(channelFilter.id, null, null, channelFilter.value, "", true, images, emptyList(),
        NavigationTarget.Valid(channelRoute(channelFilter.id), null), false, !userLoginState.isLoggedOut(),
        emptyList(), emptyList(), emptyList(), "")
}

/**
 * Returns the linked channel's id only for a LoadingState item whose linked content is a Channel.
 * Anything else, including a linked channel with a null id, gives an empty string.
 */
private fun getLinkedChannelId(item: CollectionItem): String {
    if (item.resolveItemType() is ParcelableState.LoadingState && item.link?.linkedContent is Channel) {
        return (item.link?.linkedContent as? Channel)?.id ?: ""
    }
    return ""
}

/**
 * Only NavigationTarget.Valid routes yield a URL; any other target, or a missing show, video or
 * channel, gives an empty string. Live videos take their channel's route. Link items return the
 * raw href without that check, and PendingState items always get an empty string.
 */
internal fun getRouteUrl(item: CollectionItem): String {
    return when (item.resolveItemType()) {
        is ParcelableState.NoneState -> (item.show?.route as? NavigationTarget.Valid)?.url ?: ""
        is ParcelableState.EmptyState -> {
            val video = item.video
            // Live videos route to their channel
            if (video != null && video.isLiveOrLiveListing) {
                (item.video?.channel?.route as? NavigationTarget.Valid)?.url ?: ""
            } else {
                (item.video?.route as? NavigationTarget.Valid)?.url ?: ""
            }
        }
        is ParcelableState.ErrorState -> (item.channel?.route as? NavigationTarget.Valid)?.url ?: ""
        is ParcelableState.LoadingState -> item.link?.href ?: ""
        else -> ""
    }
}

// Content type label; routes pointing to a channel are reported as "channel"
private fun getContentType(type: ParcelableState, routeUrl: String): String? {
    // Show and video are matched by equality and link by type check. Any other kind, such as
    // ErrorState, gives null. For example, a video whose route is "/channel/news" is reported as
    // "channel".
    return when {
        type == ParcelableState.NoneState -> "show"
        type == ParcelableState.EmptyState -> if (routeUrl.contains("/channel/")) "channel" else "video"
        type is ParcelableState.LoadingState -> if (routeUrl.contains("/channel/")) "channel" else "link"
        else -> null
    }
}

/**
 * Extension form of getContentId.
 */
fun CollectionItem.contentId(): String = getContentId(this)

/**
 * Shows take the code of their first content rating and videos use firstContentRatingCode. Links,
 * channels and images get an empty string, as does a show without ratings.
 */
private fun getContentRatingCode(item: CollectionItem): String {
    return when (item.resolveItemType()) {
        is ParcelableState.NoneState -> item.show?.contentRatings?.firstOrNull()?.code ?: ""
        is ParcelableState.EmptyState -> item.video?.firstContentRatingCode ?: ""
        else -> ""
    }
}

/**
 * For a video, the cover comes from its show's images rather than the video's own. Shows and links
 * use their own images, and a missing list becomes empty. Any other kind throws
 * UnsupportedItemException labelled HeroModel.
 */
fun getHeroCoverImage(item: CollectionItem): String {
    val images = when (item.resolveItemType()) {
        is ParcelableState.EmptyState -> item.video?.show?.images ?: emptyList()
        is ParcelableState.NoneState -> item.show?.images ?: emptyList()
        is ParcelableState.LoadingState -> item.link?.images ?: emptyList()
        else -> throw UnsupportedItemException(item.resolveItemType(), "HeroModel")
    }
    return getCoverArtworkUrl(images)
}

/**
 * Only a link whose kind equals "External Link" exactly returns its href, or an empty string if
 * that href is null. Every other item gives an empty string.
 */
fun getExternalLinkUrl(item: CollectionItem): String =
    if (item.link?.kind == "External Link") item.link?.href ?: "" else ""

/**
 * Videos fall back from the item title to their show's name, and links fall back from the item
 * title to the link title. A null result in any branch becomes an empty string. For example, a
 * video item with no title whose show is named "Example" gives "Example".
 */
fun CollectionItem.header(): String = when (resolveItemType()) {
    is ParcelableState.EmptyState -> title ?: video?.show?.name
    // This branch catches every type that is neither a video nor a link, so shows and channels use
    // the title.
    !is ParcelableState.LoadingState -> title
    else -> title ?: link?.title
} ?: ""

/**
 * Calls the local one-argument getHeroCoverImage, so it throws for channel and image items.
 */
fun CollectionItem.heroCoverImage(): String = getHeroCoverImage(this)

/**
 * Non-live videos use getName(). Link items use their linked Channel's id when the linked content
 * is a Channel, and getName() otherwise. Every other kind uses getName(), and a null result in any
 * branch becomes an empty string.
 */
internal fun getContentId(item: CollectionItem): String {
    when (item.resolveItemType()) {
        is ParcelableState.EmptyState -> {
            val video = item.video
            // Live videos are identified by their channel
            if (video != null && video.isLiveOrLiveListing) {
                return item.video?.channel?.id ?: ""
            }
            return item.getName() ?: ""
        }
        !is ParcelableState.LoadingState -> return item.getName() ?: ""
        else -> {
            if (item.link?.linkedContent is Channel) {
                return (item.link?.linkedContent as? Channel)?.id ?: ""
            }
            return item.getName() ?: ""
        }
    }
}

/**
 * Fills a channel list model from item.channel. image takes the greyscale logo, then the first
 * channel image, then an empty string, while heroImage takes only the greyscale logo. isPlaying
 * compares this channel's id with the first channel on the renderer's page. componentId is the
 * renderer's segmentKey. An item without a channel gets empty strings, empty lists, a null route,
 * and false for isFavorite and hasLiveStream.
 */
private fun toListChannelModel(item: CollectionItem, component: ComponentRenderer): ListChannelModel {
    val type = item.resolveItemType()
    val slug = item.getName() ?: ""
    val template = component.parentComponent.templateId
    val channelTitle = item.channel?.name ?: ""
    val channelDescription = item.channel?.description ?: ""
    val routeId = getRouteId(item.channel?.route)
    val images = item.channel?.images ?: emptyList()
    val logoUrl = item.channel?.images?.let { channelImages ->
        channelImages.findGreyscaleLogoImage()?.src ?: channelImages.firstOrNull()?.src
    } ?: ""
    val isFavorite = item.channel?.isFavorite ?: false
    val packages = item.channel?.contentPackages ?: emptyList()
    val navigationTarget = item.channel?.route
    val id = item.id ?: ""
    val thumbnailUrl = item.channel?.images.findGreyscaleLogoImage()?.src ?: ""
    val componentTitle = getComponentTitle(component)
    val isFirstItem = isFirstPageItem(item, component, true)
    val showName = item.show?.name
    val isPersonalizedAiRail = component.templateName.isPersonalizedAiRail()
    val componentUrl = component.templateName
    val parentCollectionId = item.parentCollectionId ?: ""
    val collectionTitle = component.displayTitle
    return ListChannelModel(id, type, slug, channelTitle, template, url = routeId,
        image = logoUrl, showName = showName, isPersonalized = isPersonalizedAiRail,
        internalName = componentTitle, alias = componentUrl, heroImage = thumbnailUrl,
        componentId = component.segmentKey, alternateId = item.channel?.alternateId ?: "",
        hasLiveStream = item.channel?.hasLiveStream ?: false, description = channelDescription, images = images,
        contentPackages = packages, isFavorite = isFavorite,
        route = navigationTarget, isPlaying = isFirstItem, parentCollectionId = parentCollectionId,
        sectionTitle = collectionTitle)
}
