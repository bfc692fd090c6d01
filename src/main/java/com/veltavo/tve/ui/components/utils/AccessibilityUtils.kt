package com.veltavo.tve.ui.components.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.veltavo.tve.extensions.buildCardContentRating
import com.veltavo.tve.ui.components.models.ListVideoModel
import timber.log.Timber

/**
 * Intents for opening links and the accessibility wiring shared by the component views.
 */
object AccessibilityUtils {

    private const val CHROME_PACKAGE = "com.android.chrome"

    fun buildViewIntent(url: String): Intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

    /** Starts the intent; with nothing to handle it, logs and does nothing. */
    fun startActivitySafely(intent: Intent, context: Context) {
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Timber.w(e, "No activity handles %s", intent.data)
        }
    }

    fun isChromeInstalled(context: Context?): Boolean =
        try {
            context?.packageManager?.getPackageInfo(CHROME_PACKAGE, 0) != null
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    fun setContentDescriptions(views: List<View?>, description: String?) {
        views.forEach { it?.contentDescription = description }
    }

    /**
     * The views of one section are read out together by their container: each is taken out of the
     * accessibility tree and described by the section's title and name.
     */
    fun setSectionAccessibility(views: List<View?>, title: String, section: String) {
        val description = listOf(title, section).filter { it.isNotBlank() }.joinToString(", ")
        views.forEach { view ->
            view?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            view?.contentDescription = description
        }
    }
}

fun setContentDescriptions(views: List<View?>, description: String?) =
    AccessibilityUtils.setContentDescriptions(views, description)

fun List<View?>.applySectionAccessibility(title: String, section: String) =
    AccessibilityUtils.setSectionAccessibility(this, title, section)

/**
 * The card's metadata line (duration or air date, rating and descriptors); hidden when empty.
 */
fun TextView.applyVideoContentDescription(model: ListVideoModel) {
    text = model.buildCardContentRating(context)
    isVisible = text.isNotBlank()
}
