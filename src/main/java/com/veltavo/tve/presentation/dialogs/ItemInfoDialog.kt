package com.veltavo.tve.presentation.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.veltavo.tve.databinding.DialogItemInfoBinding
import com.veltavo.tve.extensions.getDurationText
import com.veltavo.tve.extensions.getSeasonEpisodeLabel
import com.veltavo.tve.ui.components.models.ListVideoModel

/**
 * Shows an item's details (dialog_item_info bound to an [ItemInfoDialogModel]).
 */
class ItemInfoDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogItemInfoBinding.inflate(inflater, container, false)
        binding.item = arguments?.getParcelable(ARG_MODEL)
        binding.closeButton.setOnClickListener { dismiss() }
        return binding.root
    }

    companion object {
        const val TAG = "ItemInfoDialog"
        const val DIALOG_TAG = TAG
        private const val ARG_MODEL = "item_info_dialog_model"

        fun tag() = TAG

        fun newInstance(
            context: Context,
            model: ListVideoModel,
            watchNowFragmentResultKey: String? = null,
            firesOnClick: Boolean = false,
            dismissOnClick: Boolean = false
        ) = ItemInfoDialog().apply {
            arguments = bundleOf(
                ARG_MODEL to ItemInfoDialogModel(
                    id = model.id,
                    episode = model.getSeasonEpisodeLabel(context),
                    title = model.title,
                    duration = model.getDurationText(context),
                    rating = model.parentalRating.orEmpty(),
                    description = model.description,
                    routeUrl = model.routeUrl.orEmpty(),
                    isFavorite = model.isFavorite,
                    channel = model.channel,
                    collectionId = model.collectionId,
                    universalId = model.universalId,
                    parentCollectionId = model.parentCollectionId,
                    alias = model.alias,
                    internalName = model.internalName,
                    isPersonalized = model.isPersonalized,
                    networkLogo = model.networkLogo,
                    longDescription = model.longDescription,
                    isLive = model.isLive,
                    isPlaybackAllowed = model.isPlayable,
                    shouldDismissDialogue = dismissOnClick,
                    shouldHandleCtaClick = firesOnClick,
                    fragmentListenerRequestKey = watchNowFragmentResultKey.orEmpty(),
                    isListing = model.isListing,
                    genre = model.genre,
                    showID = model.show?.id,
                    videoID = model.id,
                    allowRemoval = model.allowRemoval,
                    isNew = model.isNew
                )
            )
        }
    }
}
