package com.veltavo.tve.ui.components.views.tabbed.content.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import com.veltavo.ahcgo.R
import com.veltavo.tve.databinding.ComponentCardSeasonsFilterBinding
import com.veltavo.tve.ui.components.models.LabelsModel
import com.veltavo.tve.ui.components.views.tabbed.content.TabbedLabelsAdapter

/**
 * Season selector adapter displays a list of seasons that a user can select.
 */
internal class SeasonSelectorAdapter : TabbedLabelsAdapter<SeasonSelectorAdapter.SeasonSelectorViewHolder>() {

    class SeasonSelectorViewHolder(val binding: ComponentCardSeasonsFilterBinding)
        : TabbedLabelsAdapter.LabelViewHolder(binding.root) {

        /**
         * isSelected drives the selected styling; the visible text and the content description are
         * both built from name.
         */
        override fun bind(label: LabelsModel) {
            with(binding.text) {
                isSelected = label.isSelected
                text = context.getString(R.string.season_selector_label, label.name)
                contentDescription =
                    context.getString(R.string.content_description_season_selector, label.name)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeasonSelectorViewHolder {
        val binding =
            ComponentCardSeasonsFilterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SeasonSelectorViewHolder(binding)
    }
}
