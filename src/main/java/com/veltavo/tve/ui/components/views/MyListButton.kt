package com.veltavo.tve.ui.components.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.veltavo.tve.databinding.ButtonMyListBinding
import com.veltavo.tve.ui.components.viewmodels.FavoriteInitializerState
import com.veltavo.tve.ui.components.viewmodels.MyListViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The "My List" toggle of heroes, video details and the item-info dialog: a click adds the item to
 * or removes it from the user's list through [MyListViewModel]; the icon follows the favourite
 * state the view model emits (flipped at once, reverted if the request fails).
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
    }

    override fun onDetachedFromWindow() {
        disposables.clear()
        viewModel.dispose()
        super.onDetachedFromWindow()
    }

    private fun showInList(inList: Boolean) {
        binding.listIcon.isSelected = inList
        binding.listLabel.isSelected = inList
    }
}
