/*
 * Renders one video row of a tabbed content detail list from a ListVideoModel: bind fills the
 * text, image, lock icon, progress bar, badge and accessibility text, and wires the row and kebab
 * clicks. Playing state flows from playingVideoItemIndex into showIsPlayingObserver, whose
 * selectedState shows or hides nowPlaying; these observers are added on attach and removed on
 * detach, and only when a lifecycleOwner exists. Each bind registers the widget as a lifecycle
 * observer, so ON_RESUME rebinds the last model and ON_DESTROY unregisters it. The impression for
 * a bind fires on the next dispatchDraw, not at bind time.
 */
package com.veltavo.tve.ui.components.views.tabbed.content.detail

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.veltavo.ahcgo.R
import com.veltavo.common.findActivityFromView
import com.veltavo.luna.features.LoginFeature
import com.veltavo.tve.databinding.TabbedContentDetailBinding2
import com.veltavo.tve.eventmanager.screeneventtriggers.WidgetItemClickType
import com.veltavo.tve.extensions.CardType
import com.veltavo.tve.extensions.applyAccessibilityDescription
import com.veltavo.tve.extensions.getDurationText
import com.veltavo.tve.extensions.getEpisodeReferenceLabel
import com.veltavo.tve.extensions.setOnClickDelegate
import com.veltavo.tve.presentation.dialogs.ItemInfoDialog
import com.veltavo.tve.presentation.utils.isTablet
import com.veltavo.tve.presentation.views.VideoProgressState
import com.veltavo.tve.ui.components.factories.tabbed.content.TabbedContentItemFactory
import com.veltavo.tve.ui.components.models.ListItemModel
import com.veltavo.tve.ui.components.models.ListVideoModel
import com.veltavo.tve.ui.components.presenters.SelectedItemTracker
import com.veltavo.tve.ui.components.utils.applySectionAccessibility
import com.veltavo.tve.ui.components.views.BaseComponentView
import com.veltavo.tve.ui.components.views.loadImage
import com.veltavo.tve.utils.ClickInteractionHelper

/**
 * Component for the Tabbed Content Detail List item view.
 *
 * @param context context
 * @param lifecycleOwner Optional lifecycleOwner must be provided if the widget is expected to handle lifecycle events (e.g. removing Observer when detached)
 * @param playingObservers Observers of the currently playing item.
 * @param displayShowTitle Optional flag to display the showName.
 * @param onItemClickListener Optional event listener for when an item is clicked.
 * @param attrs view attributes
 * @param defStyleAttr view style
 */
class TabbedContentDetailWidget
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val lifecycleOwner: LifecycleOwner?,
    private val playingObservers: PlayingObservers,
    private val displayShowTitle: Boolean = false,
    private val callBackHandler: LoginFeature.WebAuthLauncher,
    private val onItemClickListener: TabbedContentItemFactory<ListItemModel>? = null,
) : BaseComponentView<ListVideoModel>(context, attrs, defStyleAttr), LifecycleEventObserver {
    // bind and the nowPlaying observer both read this, so getBindingView must have run before
    // either, or the access throws.
    private lateinit var binding: TabbedContentDetailBinding2

    // Every call inflates a new layout and replaces binding, so this must be called only once; a
    // second call would point binding at a root that is not shown.
    override fun getBindingView(): View {
        binding =
            TabbedContentDetailBinding2.inflate(LayoutInflater.from(context), this, false)
        return binding.root
    }

    // listPosition reads and writes selectedIndex on the same tracker that observes
    // playingVideoItemIndex, so the row index and the playing index meet in one object.
    private val listPositionPresenter: SelectedItemTracker = playingObservers.showIsPlayingObserver

    var listPosition: Int
        get() = listPositionPresenter.selectedIndex
        set(value) {
            listPositionPresenter.selectedIndex = value
        }

    // Kept only so ON_RESUME can rebind the last model; it stays null until the first bind.
    private var currentModel: ListVideoModel? = null

    // The expanded (tablet) layout is the one that also shows the description.
    private val isExpandedLayout: Boolean
        get() = context.isTablet()

    // Set by every bind and cleared by the next dispatchDraw. A bind that is followed by a draw
    // therefore fires one impression.
    private var pendingDrawAction: (() -> Unit)? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // With a null owner nothing is observed, so nowPlaying keeps whatever visibility the
        // layout gave it.
        lifecycleOwner?.let { owner ->
            playingObservers.playingVideoItemIndex?.observe(owner, playingObservers.showIsPlayingObserver)
            playingObservers.showIsPlayingObserver.selectedState.observe(owner) { isSelected ->
                with(binding) { nowPlaying.isVisible = isSelected }
            }
            ClickInteractionHelper.register(owner)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removal by observer instance needs no owner, so this runs even when lifecycleOwner is
        // null.
        playingObservers.playingVideoItemIndex?.removeObserver(playingObservers.showIsPlayingObserver)
        lifecycleOwner?.let { owner ->
            playingObservers.showIsPlayingObserver.selectedState.removeObservers(owner)
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                // Stops further callbacks once the owner is gone, so no rebind can follow
                // destruction.
                lifecycleOwner?.lifecycle?.removeObserver(this)
            }
            Lifecycle.Event.ON_RESUME -> {
                // Refreshes the row with the stored model, for example to update resume progress
                // after returning to the screen.
                rebindCurrentModel()
            }
            else -> {
                // noop
            }
        }
    }

    override fun bind(model: ListVideoModel) {
        // LifecycleRegistry ignores an observer that is already added, so repeated binds do not
        // stack callbacks.
        lifecycleOwner?.lifecycle?.addObserver(this)
        currentModel = model
        with(binding) {
            description.run {
                text = model.description
                // Same condition as isExpandedLayout: the description shows on tablets and is
                // hidden on phones.
                isVisible = context.isTablet()
            }
            title.text = model.title
            imageContainer.image.apply {
                loadImage(model.image)
            }
            // Shows showName when displayShowTitle is set; otherwise it shows the episode
            // reference label, with null turned into an empty string.
            label.text =
                if (displayShowTitle) {
                    model.showName
                } else {
                    model.getEpisodeReferenceLabel(context).orEmpty()
                }
            clickableContainer.run {
                setOnClickListener { view -> handleItemClick(model, view) }
                importantForAccessibility =
                    View.IMPORTANT_FOR_ACCESSIBILITY_NO
            }

            pendingDrawAction = {
                impressionTracker.triggerListVideoImpression(model)
            }

            bindDetails(model)
            bindModel(model)
            setNewBadge(model)
        }
    }

    private fun bindModel(model: ListVideoModel) = with(binding) {
        // The new flag is passed only on tablets: a new item on a phone passes false, and on a
        // tablet it passes true.
        root.applyAccessibilityDescription(
            model,
            true,
            CardType.SHOW_DETAILS,
            isExpandedLayout && model.isNew,
        )

        // Each of these views gets section accessibility built from the title and the showName,
        // with a null showName sent as an empty string.
        val items = listOf(
            description, imageContainer.image, info, label, nowPlayingText, title, imageContainer.videoProgressBar,
        )
        items.applySectionAccessibility(
            model.title,
            model.showName.orEmpty(),
        )

        kebabIcon.contentDescription = resources.getString(
            R.string.three_dot_menu,
            model.title,
        )
    }

    private fun bindDetails(model: ListVideoModel) = with(binding) {
        info.text = buildSubtitle(model)
        // A lock shows for any item that is not playable.
        lockIcon.isVisible = !model.isPlayable
        kebabIcon.setOnClickListener { onMoreClick(model, it) }
        // Shows resume progress as a static bar; isAnimating is false so a rebind does not replay
        // an animation.
        imageContainer.videoProgressBar.setProgressState(
            VideoProgressState(
                resumeSeconds = model.resumeSeconds,
                isAnimating = false,
            ),
        )
        root.setOnClickDelegate(this@TabbedContentDetailWidget)
    }

    // Each optional part gets two leading spaces or becomes empty. For example, rating "R" with no
    // descriptors passes the duration text, "  R" and "" to the format.
    private fun buildSubtitle(model: ListVideoModel): String = context.getString(
        R.string.more_episodes_content_rating,
        model.getDurationText(context),
        model.parentalRating?.let { "  $it" } ?: "",
        model.contentDescriptors?.let { "  $it" } ?: "",
    )

    private fun rebindCurrentModel() {
        // Does nothing before the first bind.
        currentModel?.let(::bind)
    }

    private fun setNewBadge(videoModel: ListVideoModel) = with(binding) {
        customBadge.isVisible = videoModel.isNew
        // showNewBadge runs even when the badge is hidden, so the badge content is set either way.
        customBadge.showNewBadge()
    }

    private fun handleItemClick(model: ListVideoModel, view: View) {
        // An item without parentIndex is reported at index 0.
        onItemClickListener?.bindItem(model, model.parentIndex ?: 0)
    }

    private fun onMoreClick(model: ListVideoModel, view: View) {
        showItemInfoDialog(model)
    }

    private fun showItemInfoDialog(model: ListVideoModel) {
        // Returns silently when the view is not hosted in an AppCompatActivity.
        val activity = findActivityFromView() as? AppCompatActivity? ?: return
        activity.supportFragmentManager?.let { fragmentManager ->
            ItemInfoDialog.newInstance(
                context = context,
                model = model,
                firesOnClick = true,
                watchNowFragmentResultKey = WATCH_NOW_INFO_RESULT,
            ).show(fragmentManager, ItemInfoDialog.TAG)
            // Records the info-button click with the item's new state.
            trackItemClick(WidgetItemClickType.WidgetItemInfoButtonClick(model, model.isNew))

            // FragmentManager keeps one listener per key, so each dialog opened replaces the
            // previous listener. When the dialog posts a result, the model is stamped with the key
            // and forwarded as an item click.
            lifecycleOwner?.let { lifecycleOwner ->
                fragmentManager.setFragmentResultListener(
                    WATCH_NOW_INFO_RESULT,
                    lifecycleOwner,
                ) { _, _ ->
                    model.fragmentRequestKey = WATCH_NOW_INFO_RESULT
                    notifyItemClicked(model, lifecycleOwner)
                }
            }
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        pendingDrawAction?.let { pendingAction ->
            pendingAction.invoke()
            // Cleared after one run, so later redraws do not repeat the impression.
            pendingDrawAction = null
        }
    }

    fun notifyItemClicked(
        model: ListVideoModel,
        lifecycleOwner: LifecycleOwner,
    ) {
        // Same forwarding as a row click, so a watch-now result from the dialog is handled like
        // tapping the row.
        onItemClickListener?.bindItem(model, model.parentIndex ?: 0)
    }

    companion object {
        /**
         * Shared by the dialog and the result listener; the two must match for the result to
         * arrive.
         */
        private const val WATCH_NOW_INFO_RESULT = "watch now"
    }

    // Unless a tracker is passed, each instance builds its own from playingVideoItemIndex, so
    // widgets made with separate PlayingObservers never share selection state.
    data class PlayingObservers(
        val playingVideoItemIndex: LiveData<Int>? = null,
        val showIsPlayingObserver: SelectedItemTracker = SelectedItemTracker(playingVideoItemIndex),
    )
}
