/*
 * Shows the about screen. The view model's link list is fed into a recycler adapter, and the
 * screen reacts to the view model's navigation and error streams. Every observer is tied to this
 * activity's lifecycle.
 */
package com.veltavo.tve.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.veltavo.ahcgo.R
import com.veltavo.luna.LunaInitializer
import com.veltavo.tve.databinding.ActivityAboutBinding
import com.veltavo.tve.presentation.components.linkmenu.LinkButtonAdapter
import com.veltavo.tve.presentation.viewmodel.AboutMenuViewModel
import com.veltavo.tve.ui.components.utils.ElementType
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The about screen the account menu opens (NavigationEvent.OpenAbout): the about menu's links with the
 * app version last; a web link opens in [WebViewActivity].
 */
class AboutActivity : AppCompatActivity() {

    private val viewModel: AboutMenuViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityAboutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The version text is built from the about_version string resource formatted with
        // APP_VERSION, and is handed to the view model as finished text.
        viewModel.setVersionText(getString(R.string.about_version, APP_VERSION))
        binding.aboutModalToolbar.setNavigationOnClickListener {
            viewModel.trackClick(ElementType.BACKBUTTON.value)
            finish()
        }
        // The adapter only renders what viewModel.links submits, and each row click goes straight
        // to the view model.
        val links = LinkButtonAdapter(viewModel::onLinkClicked)
        binding.aboutLinksRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.aboutLinksRecyclerView.adapter = links
        viewModel.links.observe(this, links::submitList)
        viewModel.navigationEvent.observe(this) { WebViewActivity.start(this, it) }
        viewModel.errorState.observe(this) { failure ->
            val container = binding.aboutErrorOverlayContainer
            // Clearing the container first keeps at most one overlay in it when errors arrive
            // again; the overlay's retry recreates the activity, which runs onCreate anew.
            container.removeAllViews()
            container.addView(get<LunaInitializer>().featureSettings.contentStore.createErrorOverlay(container, failure) { recreate() })
        }
        // The screen view is tracked once per onCreate, so a recreate from the error overlay
        // tracks it again.
        viewModel.trackAboutScreen()
    }

    companion object {
        /** The app's version name (its build settings are inlined as literals in this tree). */
        private const val APP_VERSION = "3.53.0"

        fun start(context: Context) {
            context.startActivity(Intent(context, AboutActivity::class.java))
        }
    }
}
