/*
 * The screen finishes at once unless debug mode is on. Otherwise each form field is filled from a
 * view-model LiveData and may show errors from a second, optional LiveData. Two check boxes
 * forward their changes to view-model toggles. The submit button passes every field's text to
 * submitConfig, and a list of page links calls navigateToPage. The view model comes from Luna's
 * Koin context, scoped to this activity.
 */
package com.veltavo.luna.presentation.debug

import android.content.res.Resources
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.luna.LunaDebug
import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.R
import com.veltavo.luna.di.LunaKoinContext
import com.veltavo.luna.presentation.BaseActivity
import org.koin.androidx.viewmodel.koin.getViewModel

/**
 * The host of Luna's debug configuration screen. It is the initializer activity LunaSanityChecker
 * leaves alone (Luna is initialized again from here), and it opens only while the host app has
 * enabled Luna's debug mode. Its form re-initializes Luna with a typed realm configuration; its
 * list opens Luna's pages.
 */
class LunaDebugActivity : BaseActivity(), LunaInitializer.LunaDebugHook {

    override val debugMode: Boolean
        get() = LunaDebug.isEnabled

    private val viewModel: LunaDebugViewModel by lazy {
        LunaKoinContext.getKoin().getViewModel(this, LunaDebugViewModel::class, null, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The check runs before setContentView, so with debug mode off nothing is inflated or
        // bound and the lazy view model is never created.
        if (!debugMode) {
            finish()
            return
        }
        setContentView(R.layout.luna_activity_debug)
        val config = field(R.id.luna_debug_config, viewModel.configLive, viewModel.configError)
        val realm = field(R.id.luna_debug_realm, viewModel.realmLive, viewModel.realmError)
        // The url field is filled from nameLive and the site field from valueLive. Site and
        // territory take no error LiveData.
        val url = field(R.id.luna_debug_url, viewModel.nameLive, viewModel.urlError)
        val site = field(R.id.luna_debug_site, viewModel.valueLive, null)
        val brand = field(R.id.luna_debug_brand, viewModel.brandLive, viewModel.brandIdError)
        val appName = field(R.id.luna_debug_app_name, viewModel.appNameLive, viewModel.appNameError)
        val territory = field(R.id.luna_debug_territory, viewModel.territoryLive, null)
        findViewById<CheckBox>(R.id.luna_debug_arkose).apply {
            // The Arkose box starts from isLunaConfigured, and its changes call setDebugMode.
            isChecked = viewModel.isLunaConfigured()
            setOnCheckedChangeListener { _, isChecked -> viewModel.setDebugMode(isChecked) }
        }
        findViewById<CheckBox>(R.id.luna_debug_pip).apply {
            isChecked = viewModel.isPictureInPictureOn()
            setOnCheckedChangeListener { _, isChecked -> viewModel.togglePictureInPicture(isChecked) }
        }
        findViewById<Button>(R.id.luna_debug_submit).setOnClickListener {
            // Arguments follow submitConfig's order, which puts site before url.
            viewModel.submitConfig(
                this, config.text(), realm.text(), site.text(), url.text(), brand.text(), appName.text(), territory.text()
            )
        }
        val errorText = findViewById<TextView>(R.id.luna_debug_error)
        // This is observed with the activity as owner, so the text updates only while the activity
        // is at least started.
        viewModel.error.observe(this) { errorText.text = it }
        findViewById<RecyclerView>(R.id.luna_debug_pages).apply {
            layoutManager = LinearLayoutManager(this@LunaDebugActivity)
            // The page links are read from the view model's string array, and a tap on one calls
            // navigateToPage with that link.
            adapter = PageListAdapter(viewModel.loadStringArray(this@LunaDebugActivity)).apply {
                listener = object : PageListAdapter.OnPageClickListener {
                    override fun onPageSelected(pageLink: String) = viewModel.navigateToPage(pageLink)
                }
            }
        }
    }

    /**
     * This shadows EditText.text (an Editable) to give a String; inside the body, text still
     * refers to the property.
     */
    private fun EditText.text(): String = text.toString()

    /**
     * The field is filled once with the LiveData's current value and is not observed, so later
     * changes never reach it. A given error LiveData holds a string resource id. For example,
     * Resources.ID_NULL (0) clears the field error, and any other id is looked up with getString
     * and shown.
     */
    private fun field(id: Int, value: LiveData<String?>, error: LiveData<Int>?): EditText =
        findViewById<EditText>(id).also { editText ->
            editText.setText(value.value)
            error?.observe(this) { message ->
                editText.error = if (message == Resources.ID_NULL) null else getString(message)
            }
        }
}
