package com.veltavo.tve.ui.components.views.tabbed.content.highlight

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.veltavo.tve.databinding.NetworkFilterBinding
import com.veltavo.tve.ui.components.models.LabelsModel
import com.veltavo.tve.ui.components.utils.AccessibilityUtils
import com.veltavo.tve.ui.components.views.loadImage
import com.veltavo.tve.ui.components.views.tabbed.content.TabbedLabelsAdapter

/**
 * Label adapter for the highlight tabs; each row shows a network logo or, without one, its name.
 */
class HighlightLabelsAdapter : TabbedLabelsAdapter<HighlightLabelsAdapter.LabelViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LabelViewHolder {
        val binding =
            NetworkFilterBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        return LabelViewHolder(binding)
    }

    /**
     * When a label has a logo source, the name is hidden and the logo is loaded; if the logo
     * is missing or fails to load, the logo is hidden and the name is displayed instead.
     *
     * Logos display at 50% opacity when not selected, and 100% opacity when selected.
     */
    class LabelViewHolder(private val binding: NetworkFilterBinding) :
        TabbedLabelsAdapter.LabelViewHolder(binding.root) {

        override fun toString(): String {
            return "highlight"
        }

        /**
         * isSelected is set before updateLogo because updateLogo reads the view's selected state
         * to pick the alpha.
         */
        override fun bind(label: LabelsModel) {
            // some labels won't have a logo and we'll fail to load it, so we default to the name.
            val fallbackSVGLogoUrl = label.image?.src

            itemView.isSelected = label.isSelected
            // The name is hidden whenever a source URL exists, even before the load result is
            // known; a failed load brings it back through onFailure.
            updateName(fallbackSVGLogoUrl, label.name)
            updateLogo(fallbackSVGLogoUrl, label.name)

            // INVISIBLE rather than GONE keeps the underline's space, so selecting a label does
            // not shift the row layout.
            binding.line.visibility =
                if (!label.isSelected) View.INVISIBLE else View.VISIBLE

            loadLogo(label)
        }

        fun loadLogo(label: LabelsModel) {
            // Both logo and name get the label name as description, so whichever one is visible is
            // announced.
            AccessibilityUtils.setContentDescriptions(
                listOf(
                    binding.networkLogo,
                    binding.networkName
                ), label.name
            )
        }

        fun updateLogo(imageSrc: String?, name: String?) {
            binding.networkLogo.apply {
                // 0.5 alpha when unselected, 1 when selected.
                alpha = if (isSelected) 1f else .5f
                imageSrc?.let { logo ->
                    binding.networkLogo.visibility = View.VISIBLE
                    this.loadImage(logo, onFailure = {
                        binding.networkLogo.visibility = View.GONE
                        binding.networkName.visibility = View.VISIBLE
                    })
                } ?: run {
                    binding.networkLogo.visibility = View.GONE
                    binding.networkName.visibility = View.VISIBLE
                }

                contentDescription = name
            }
        }

        fun updateName(imageSrc: String?, name: String?) {
            binding.networkName.apply {
                text = name
                visibility = if (imageSrc != null) View.GONE else View.VISIBLE
            }
        }

        companion object
    }
}
