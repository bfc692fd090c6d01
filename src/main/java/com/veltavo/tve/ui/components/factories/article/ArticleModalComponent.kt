/*
 * Builds a modal article screen from a single renderer. Before that renderer returns the article
 * view, it sets up the host activity's toolbar so that the back navigation closes the modal.
 */
package com.veltavo.tve.ui.components.factories.article

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.veltavo.ahcgo.R
import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.ComponentViewHolder
import com.veltavo.tve.ui.components.views.article.ArticleRenderer

class ArticleModalComponent(templateId: String) :
    BaseTemplate(
        templateId,
        supportedComponentTypes = listOf(ParcelableState.DefaultState)
    ) {
    /**
     * Enables the up arrow on the support action bar when one exists, then makes the modal
     * toolbar's navigation click finish the activity. If that toolbar is absent from the layout,
     * no listener is attached.
     */
    private fun configureToolbar(activity: AppCompatActivity) {
        activity.supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.show()
        }
        activity.findViewById<Toolbar>(R.id.lunaModalToolbar)?.setNavigationOnClickListener {
            activity.finish()
        }
    }

    override fun createComponents() = listOf(object : ComponentRenderer(this) {

        override fun createViewHolder(arguments: Arguments): ComponentViewHolder {
            val context = arguments.context

            // Toolbar setup runs only for AppCompatActivity contexts; any other context gets the
            // article view without it.
            if (context is AppCompatActivity) {
                configureToolbar(context)
            }

            return ArticleRenderer(arguments.context)
        }
    })
}
