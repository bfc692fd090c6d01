/*
 * Presents a parcelable snapshot of a list item in a dialog fragment. newInstance copies the
 * ListVideoModel fields and the click options into the arguments, and onCreateView binds them back
 * to the layout. The buttons go through ContinueWatchingViewModel for tracking, for opening the
 * target page and for removal. Removal takes two steps: the dialog subscribes to the view model's
 * state, then requests the delete. The state that arrives later decides whether the page item is
 * updated and the dialog closed, or an error toast is shown.
 */
package com.veltavo.tve.presentation.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import com.veltavo.tve.databinding.DialogItemInfoBinding
import com.veltavo.tve.databinding.ToastMessageBinding
import com.veltavo.tve.extensions.getDurationText
import com.veltavo.tve.extensions.getSeasonEpisodeLabel
import com.veltavo.tve.extensions.showToast
import com.veltavo.tve.presentation.viewmodel.ContinueWatchingViewModel
import com.veltavo.tve.presentation.viewmodel.model.PageState
import com.veltavo.tve.ui.components.models.ListVideoModel
import com.veltavo.tve.ui.components.utils.ElementType
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Shows an item's details (dialog_item_info bound to an [ItemInfoDialogModel]). Its watch button
 * opens the item; on a rail that allows removal, an item the config names as continue watching can
 * be removed from it: once the content server has dropped it, it leaves the page too; a removal
 * the server refuses shows its error.
 */
class ItemInfoDialog : DialogFragment() {

    private val continueWatching: ContinueWatchingViewModel by viewModel()

    /**
     * True once the removal state observer is attached to the current view, so a second tap on
     * remove does not add another observer.
     */
    private var removalObserved = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // This is reset because a recreated view has a new viewLifecycleOwner, and the old
        // observer ended with the old view.
        removalObserved = false
        val binding = DialogItemInfoBinding.inflate(inflater, container, false)
        // Null when the dialog was built without newInstance; the watch and remove handlers then
        // do nothing and the remove button stays hidden.
        val model: ItemInfoDialogModel? = arguments?.getParcelable(ARG_MODEL)
        binding.item = model
        binding.closeButton.setOnClickListener { dismiss() }
        model?.let { binding.actionButton.setText(it.buttonLabelResourceId) }
        // The tracked label is the button's current text, which is the resource set just above.
        binding.actionButton.setOnClickListener { model?.let { watch(it, binding.actionButton.text.toString()) } }
        // Both the rail's allowRemoval flag and the view model's check must pass; the check is
        // only reached when allowRemoval is true.
        binding.removeButton.isVisible = model?.allowRemoval == true && continueWatching.isContinueWatchingRemovable(model)
        binding.removeButton.setOnClickListener { model?.let { removeFromContinueWatching(it, binding.removeButton.text.toString()) } }
        return binding.root
    }

    private fun watch(model: ItemInfoDialogModel, label: String) {
        continueWatching.trackClick(model, label)
        continueWatching.openTargetPage(model.routeUrl, model.id, requireContext(), viewLifecycleOwner, model)
        // With shouldDismissDialogue false, the dialog stays open after the target page is opened.
        if (model.shouldDismissDialogue) dismiss()
    }

    private fun removeFromContinueWatching(model: ItemInfoDialogModel, label: String) {
        continueWatching.trackClick(model, label, ElementType.REMOVE_FROM_CONTINUE_WATCHING)
        // The observer is attached before the request below, so the state that the request
        // produces reaches it.
        if (!removalObserved) continueWatching.state.observe(viewLifecycleOwner) { state ->
            if (state == PageState.Default) {
                // Default is taken as a completed delete: the page item for this id is updated in
                // the removeFromComponentId component, then the removal is tracked and the dialog
                // closes.
                continueWatching.updatePageItem(model.id.orEmpty(), model.removeFromComponentId.orEmpty())
                continueWatching.trackContinueWatchingRemoval(model.id.orEmpty())
                dismiss()
            } else if (state is PageState.Error) {
                // A refused removal leaves the item and the dialog as they were, and says why.
                val toast = ToastMessageBinding.inflate(layoutInflater)
                toast.message.text = state.message
                requireContext().showToast(toast.root)
            }
        }
        removalObserved = true
        // The outcome comes back only through the state observed above, never as a return value.
        continueWatching.removeFromContinueWatching(model.removeFromContinueWatchingUrl.orEmpty())
    }

    companion object {
        const val TAG = "ItemInfoDialog"
        const val DIALOG_TAG = TAG
        private const val ARG_MODEL = "item_info_dialog_model"

        fun tag() = TAG

        /**
         * firesOnClick and dismissOnClick become shouldHandleCtaClick and shouldDismissDialogue; a
         * null result key is stored as empty text.
         */
        fun newInstance(
            context: Context,
            model: ListVideoModel,
            watchNowFragmentResultKey: String? = null,
            firesOnClick: Boolean = false,
            dismissOnClick: Boolean = false
        ) = ItemInfoDialog().apply {
            // removeFromComponentId reuses parentCollectionId, and videoID repeats id, so each of
            // those pairs always holds the same value.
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
                    removeFromComponentId = model.parentCollectionId,
                    removeFromContinueWatchingUrl = model.deleteUrl,
                    isNew = model.isNew
                )
            )
        }
    }
}
