/*
 * Carries one channel entry for a list, implementing ListItemModel so shared list code can read
 * the common fields, plus channel images, packages, live-stream, favorite and playing state.
 */
package com.veltavo.tve.ui.components.models

import com.veltavo.luna.data.models.Image
import com.veltavo.luna.data.models.NavigationTarget
import com.veltavo.luna.data.models.Package
import com.veltavo.luna.data.models.ParcelableState

/**
 * The var properties (progress, alternateId, images, contentPackages, hasLiveStream, route,
 * impressionEventSubmitted) can be reassigned after construction and count in equals and hashCode;
 * progress stays null until set.
 */
data class ListChannelModel(
    override val collectionId: String,
    override val type: ParcelableState,
    override val id: String,
    override val title: String,
    override val template: String,
    override val universalId: String? = null,
    override val description: String,
    override val url: String?,
    override val image: String,
    override val showName: String?,
    override val isPersonalized: Boolean,
    override val sectionTitle: String? = null,
    override val alias: String?,
    val heroImage: String,
    val componentId: String,
    var impressionEventSubmitted: Boolean = false,
    var progress: Int? = null,
    var alternateId: String,
    var images: List<Image?>,
    var contentPackages: List<Package?>,
    var hasLiveStream: Boolean,
    val isFavorite: Boolean,
    var route: NavigationTarget?,
    val isPlaying: Boolean,
    override val parentCollectionId: String?,
    override val internalName: String?,
    override val allowRemoval: Boolean = false
) : ListItemModel
