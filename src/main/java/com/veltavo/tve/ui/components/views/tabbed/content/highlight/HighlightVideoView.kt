/*
 * Shows one video model in a flipper that switches between three child layouts: an up-next text
 * row, a large live layout or a mini layout. For a live item with a scheduleEnd, it asks a
 * RefreshScheduler to fire at that time. That scheduler exists only when a page-request listener
 * is supplied, and any pending refresh is cancelled on detach. Clicks on the live layout send the
 * model to the item factory.
 */
package com.veltavo.tve.ui.components.views.tabbed.content.highlight

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.veltavo.luna.templateengine.PageLoadRequestListener
import com.veltavo.tve.databinding.BaseHighlightWidgetBinding
import com.veltavo.tve.ui.components.factories.tabbed.content.TabbedContentItemFactory
import com.veltavo.tve.ui.components.models.ListItemModel
import com.veltavo.tve.ui.components.models.ListVideoModel
import com.veltavo.tve.ui.components.views.BaseWidget
import com.veltavo.tve.utils.ClickInteractionHelper
import com.veltavo.tve.utils.RefreshScheduler

class HighlightVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val lifecycleOwner: LifecycleOwner? = null,
    private val onTabbedItemClickListener: TabbedContentItemFactory<ListItemModel>? = null,
    private val pageRequestListener: PageLoadRequestListener? = null
) : BaseWidget<ListVideoModel>(context, attrs, defStyleAttr) {

    private lateinit var binding: BaseHighlightWidgetBinding

    /**
     * Null when no page-request listener is given, so the later scheduling and cancelling calls do
     * nothing.
     */
    private val pageTimer = pageRequestListener?.let {
        RefreshScheduler(it)
    }

    override fun bindModel(model: ListVideoModel) {
        binding.flipper.visibility = View.VISIBLE
        // The up-next text item returns early, so it binds only its text row and registers no
        // click listener.
        if (model.isUpNextTextViewItem) {
            // Ordinals index the flipper's children, so the order of the HighlightLayoutPosition
            // constants must match the child order in the layout.
            binding.flipper.displayedChild =
                HighlightLayoutPosition.LIVE_PAGE_UP_NEXT_TEXT_LAYOUT_POSITION.ordinal
            binding.upNextText.bind(model)
            return
        } else if (model.isLive) {
            binding.flipper.displayedChild =
                HighlightLayoutPosition.LIVE_PAGE_HIGHLIGHT_LARGE_LAYOUT_POSITION.ordinal
            // A live item without scheduleEnd schedules no refresh.
            model.scheduleEnd?.let {
                pageTimer?.scheduleRefreshAtTime(it.time)
            }
            binding.liveLayout.bind(model)
        } else {
            binding.flipper.displayedChild =
                HighlightLayoutPosition.LIVE_PAGE_HIGHLIGHT_MINI_LAYOUT_POSITION.ordinal
            binding.upNextLayout.bind(model)
        }

        // Reached only by the live and mini cases.
        bindClickListener(model)
    }

    fun bindClickListener(model: ListVideoModel) {
        ClickInteractionHelper.register(lifecycleOwner)

        // Only liveLayout gets a listener, and each bind replaces it, so a click always carries
        // the most recently bound model.
        binding.liveLayout.setOnClickListener { onVideoClicked(this, model, it) }
    }

    private fun onVideoClicked(
        video: HighlightVideoView,
        model: ListVideoModel,
        view: View
    ) {
        // The model is always forwarded at position 0.
        video.onTabbedItemClickListener?.bindItem(model, 0)
    }

    override fun getBindingView(): View {
        binding = BaseHighlightWidgetBinding.inflate(
            LayoutInflater.from(context), this, false
        )
        return binding.root
    }

    fun requestPage() {
        // Sends a load request with a null argument and does nothing when no listener was given.
        pageRequestListener?.onPageLoadRequest(null)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pageTimer?.cancelRefresh()
    }
}
