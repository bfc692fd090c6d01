package com.veltavo.tve.ui.components.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.veltavo.tve.databinding.ButtonWatchNowBinding
import com.veltavo.tve.ui.components.models.HeroContentItemModel

/** What the hero's call-to-action button says. */
data class WatchNowButtonModel(@StringRes val textResId: Int) {
    constructor(model: HeroContentItemModel) : this(model.ctaTextResId)
}

/**
 * The hero's call-to-action button ("Watch now", "Resume", ...); clicks on the button reach the
 * listener set on this view.
 */
class WatchNowButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val binding: ButtonWatchNowBinding = ButtonWatchNowBinding.inflate(LayoutInflater.from(context), this, true)

    fun bind(model: WatchNowButtonModel) {
        binding.watchNowButton.setText(model.textResId)
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        binding.watchNowButton.setOnClickListener(listener)
    }
}
