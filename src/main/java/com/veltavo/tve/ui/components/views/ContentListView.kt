/*
 * Shows a list of videos in a recycler view, handing row clicks back to the caller and asking for
 * a page reload after login. The adapter is built at construction with the given lifecycle and
 * playing-position LiveData, and bind swaps its item list. Clicks travel from the adapter through
 * ItemClickCallback to the optional listener, while auth state from AuthViewModel drives the
 * reload request.
 */
package com.veltavo.tve.ui.components.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veltavo.common.findActivityFromView
import com.veltavo.luna.templateengine.PageLoadRequestListener
import com.veltavo.tve.databinding.PlaylistBinding
import com.veltavo.tve.domain.model.AuthState
import com.veltavo.tve.presentation.viewmodel.AuthViewModel
import com.veltavo.tve.ui.components.factories.tabbed.content.TabbedContentItemFactory
import com.veltavo.tve.ui.components.models.ListItemModel
import com.veltavo.tve.ui.components.models.ListVideoModel
import com.veltavo.tve.ui.components.views.tabbed.content.detail.TabbedContentDetailAdapter
import org.koin.core.inject

class ContentListView @JvmOverloads constructor(
    context: Context,
    lifecycle: LifecycleOwner,
    clickListener: OnItemClickListener<ListVideoModel>? = null,
    playingVideoPosition: LiveData<Int> = MutableLiveData(),
    pageRequestListener: PageLoadRequestListener? = null,
) : BaseComponentView<List<ListVideoModel>>(context) {
    lateinit var binding: PlaylistBinding
    private val pageRequestListener = pageRequestListener
    /**
     * The third argument is passed as true, so each row shows its show title.
     */
    private val contentAdapter =
        TabbedContentDetailAdapter(lifecycleOwner = lifecycle, playingVideoPosition, true)

    private val authViewModel: AuthViewModel by inject()
    private var items: List<ListVideoModel>? = null

    /**
     * Wraps a possibly null listener so the adapter always gets a non-null callback; with a null
     * listener, clicks do nothing.
     */
    private val itemClickListener: ContentListView.ItemClickCallback =
        ContentListView.ItemClickCallback(clickListener)

    /**
     * Runs after the property initializers above, so the adapter and callback already exist;
     * binding must already have been set by getBindingView, or the lateinit read throws.
     */
    init {
        contentAdapter.itemClickListener = itemClickListener
        binding.videosRecyclerView.adapter = contentAdapter

        // Auth state is observed on the same lifecycle that is given for the adapter.
        observeAuthState(lifecycle)
    }

    override fun getBindingView(): View {
        binding = PlaylistBinding.inflate(LayoutInflater.from(context), this, false)
        return binding.root
    }

    override fun bind(model: List<ListVideoModel>) {
        items = model
        contentAdapter.itemsList = model
    }

    class ItemClickCallback(
        private val onVideoClickListener: OnItemClickListener<ListVideoModel>?
    ) : TabbedContentItemFactory<ListItemModel> {
        /**
         * Only ListVideoModel items reach the listener, together with their row index; any other
         * ListItemModel is dropped.
         */
        override fun bindItem(listItemModel: ListItemModel, itemIndex: Int) {
            (listItemModel as? ListVideoModel)?.let { model ->
                onVideoClickListener?.onItemClick(model, itemIndex)
            }
        }
    }

    fun observeAuthState(lifecycleOwner: LifecycleOwner) {
        authViewModel.authInteractionState.observe(
            lifecycleOwner
        ) { authState ->
            when (authState) {
                AuthState.WaitForLogInCompletion -> {}
                // Only a completed-login event asks the page listener for a reload, with a null
                // argument; every other state, including waiting for login, is ignored.
                AuthState.HasLoggedInEvent -> {
                    pageRequestListener?.onPageLoadRequest(null)
                }
                else -> {}
            }
        }
    }
}
