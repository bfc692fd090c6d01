/*
 * Supplies an inflated links layout as the component's view and ignores the model, so the view
 * shows that same layout whatever links are passed in.
 */
package com.veltavo.tve.ui.components.views.tabbed.links

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.veltavo.tve.databinding.HideComponentLinksBinding
import com.veltavo.tve.ui.components.views.BaseComponentView

internal class LinksEmptyView @JvmOverloads constructor(
    context: Context
) : BaseComponentView<LinksView.LinksComponentModel>(context) {

    override fun getBindingView(): View =
        HideComponentLinksBinding.inflate(LayoutInflater.from(context), this, false).root

    override fun bind(model: LinksView.LinksComponentModel) {
    }
}
