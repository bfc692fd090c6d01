/*
 * Fills a favorite-episode card and wires its two click targets. bind sets the title, content
 * description, image and badge, while bindItem attaches the open-item and kebab listeners
 * separately, so a card bound without bindItem stays unclickable. The kebab path goes through
 * showItemInfoDialog, which needs an AppCompatActivity above the view.
 */
package com.veltavo.tve.ui.components.views.contentgrid.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.veltavo.common.findActivityFromView
import com.veltavo.luna.presentation.interfaces.ItemClickListener
import com.veltavo.tve.databinding.WidgetFavoriteEpisodeBinding
import com.veltavo.tve.eventmanager.screeneventtriggers.WidgetItemClickType
import com.veltavo.tve.presentation.dialogs.ItemInfoDialog
import com.veltavo.tve.ui.components.models.ListItemModel
import com.veltavo.tve.ui.components.models.ListVideoModel
import com.veltavo.tve.ui.components.views.loadImageWithPlaceholder

/**
 * Episode card of a my-list (detail-favorite) grid: image, title and new badge; its clickable
 * container opens the item and its kebab the item-info dialog.
 */
class DetailFavoriteCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BindableCard(context, attrs, defStyleAttr) {

    private lateinit var binding: WidgetFavoriteEpisodeBinding

    override fun getBindingView(): View {
        binding = WidgetFavoriteEpisodeBinding.inflate(LayoutInflater.from(context), this, false)
        return binding.root
    }

    override fun bind(model: ListItemModel) {
        binding.title.text = model.title
        contentDescription = model.title
        binding.imageContainer.image.loadImageWithPlaceholder(model.image)
        // The badge is visible only for a ListVideoModel whose isNew is true; any other model
        // type, or an isNew of false, hides it.
        binding.customBadge.visibility = if ((model as? ListVideoModel)?.isNew == true) View.VISIBLE else View.GONE
        binding.customBadge.showNewBadge()
    }

    override fun bindItem(model: ListItemModel, itemClickListener: ItemClickListener?) {
        // A null listener makes the tap do nothing. The id sent is that of the model from the
        // latest bindItem, since each call replaces the listener.
        binding.clickableContainer.setOnClickListener { itemClickListener?.onItemClick(model.id) }
        binding.kebabIcon.setOnClickListener { (model as? ListVideoModel)?.let(::showItemInfoDialog) }
    }

    private fun showItemInfoDialog(model: ListVideoModel) {
        // Without an AppCompatActivity the method returns before it shows the dialog or tracks the
        // click.
        val activity = findActivityFromView(this) as? AppCompatActivity ?: return
        ItemInfoDialog.newInstance(context, model).show(activity.supportFragmentManager, ItemInfoDialog.tag())
        trackItemClick(WidgetItemClickType.WidgetItemInfoButtonClick(model, model.isNew))
    }
}
