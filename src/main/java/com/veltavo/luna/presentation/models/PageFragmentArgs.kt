/*
 * Holds the arguments of a page fragment and converts them to and from a Bundle under fixed string
 * keys, so toBundle and fromBundle must stay key-for-key in sync.
 */
package com.veltavo.luna.presentation.models

import android.os.Bundle
import com.veltavo.luna.data.models.Page
import com.veltavo.luna.templateengine.PageLoadRequest

class PageFragmentArgs(
    val pageLoadRequest: PageLoadRequest,
    val preloadedPage: Page? = null,
    val localFragmentClassName: String = "",
    val mainNavigation: Boolean = false,
    val autoFocusContent: Boolean = true,
) {

    companion object {
        fun fromBundle(bundle: Bundle): PageFragmentArgs {
            val localFragmentClassName =
                bundle.getString("local_fragment_class_name", "")
            // The load request is mandatory: a bundle without it makes fromBundle throw a
            // NullPointerException.
            val pageLoadRequest =
                bundle.getParcelable<PageLoadRequest>("page_load_request")!!
            // The page travels as a Serializable, and a null preloadedPage round-trips as null.
            val preloadedPage = bundle.getSerializable("pre_loaded_page") as Page?
            val mainNavigation = bundle.getBoolean("main_navigation")
            // getBoolean returns false for a missing key, unlike the constructor default of true,
            // so a bundle lacking this key turns auto-focus off.
            val autoFocusContent = bundle.getBoolean("auto_focus_content")
            return PageFragmentArgs(
                pageLoadRequest,
                preloadedPage,
                localFragmentClassName,
                mainNavigation,
                autoFocusContent
            )
        }
    }

    fun toBundle(): Bundle {
        val result = Bundle()
        result.putParcelable("page_load_request", pageLoadRequest)
        result.putSerializable("pre_loaded_page", preloadedPage)
        result.putBoolean("main_navigation", mainNavigation)
        result.putString("local_fragment_class_name", localFragmentClassName)
        result.putBoolean("auto_focus_content", autoFocusContent)
        return result
    }
}
