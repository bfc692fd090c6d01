package com.veltavo.tve.ui.components.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.veltavo.luna.features.LoginFeature
import com.veltavo.tve.databinding.ButtonMyListBinding
import com.veltavo.tve.ui.components.viewmodels.FavoriteInitializerState
import com.veltavo.tve.ui.components.viewmodels.MyListViewModel
import com.veltavo.tve.utils.ClickInteractionHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.koin.core.context.KoinContextHandler

/**
 * The "My List" toggle of heroes, video details and the item-info dialog: a click adds the item to
 * or removes it from the user's list through [MyListViewModel]; the icon follows the favourite
 * state the view model emits (flipped at once, reverted if the request fails). Signed out, a click
 * is unavailable: it prompts the user to sign in (the app's sign-in launcher), and the click's
 * toggle follows once signed in.
 */
class MyListButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /** Told when the item was removed from the list. */
    interface Listener {
        fun onRemoveSuccess()
    }

    val binding: ButtonMyListBinding = ButtonMyListBinding.inflate(LayoutInflater.from(context), this, true)

    private val viewModel = MyListViewModel()
    private val disposables = CompositeDisposable()

    init {
        binding.root.setOnClickListener { viewModel.toggleFavorite() }
    }

    fun initialize(initializer: FavoriteInitializerState) {
        viewModel.initialize(initializer)
        viewModel.loadFavoriteState()
    }

    fun setFavourite(isFavourite: Boolean) {
        viewModel.onFavoriteChanged(isFavourite)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        disposables.add(viewModel.favoriteStateEvents.observeOn(AndroidSchedulers.mainThread()).subscribe { showInList(true) })
        disposables.add(viewModel.notFavoriteStateEvents.observeOn(AndroidSchedulers.mainThread()).subscribe { showInList(false) })
        disposables.add(viewModel.unavailableEvents.observeOn(AndroidSchedulers.mainThread()).subscribe { promptSignIn() })
    }

    override fun onDetachedFromWindow() {
        disposables.clear()
        viewModel.dispose()
        super.onDetachedFromWindow()
    }

    private fun promptSignIn() {
        ClickInteractionHelper.handleClick(
            context = context,
            item = null,
            lifecycleOwner = findViewTreeLifecycleOwner(),
            callbackHandler = KoinContextHandler.get().get<LoginFeature.WebAuthLauncher>(),
        ) { viewModel.toggleFavorite() }
    }

    private fun showInList(inList: Boolean) {
        binding.listIcon.isSelected = inList
        binding.listLabel.isSelected = inList
    }
}
