/*
 * Extension helpers for views: reparenting, iterating and breadth-first searching of view trees,
 * reading top inset heights of the hosting activity with 0 when a value is unavailable, and
 * attaching a lifecycle-bound global layout listener.
 */
package com.veltavo.luna.utils

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.veltavo.common.activity
import com.veltavo.luna.Dimens
import java.util.LinkedList
import kotlin.Unit

fun ViewGroup.moveViewTo(view: View, params: ViewGroup.LayoutParams) {
    // A view that still has a parent cannot be added elsewhere, so it is detached first; with no
    // parent the safe cast gives null and removal is skipped.
    view.parent.let { it as? ViewGroup }?.removeView(view)
    addView(view, params)
}

/**
 * Each iteration gets a fresh ViewGroupIterator, so the result can be traversed more than once.
 */
fun ViewGroup.childViews(): Iterable<View> = Iterable { ViewGroupIterator(this) }

@Suppress("UNCHECKED_CAST")
fun <T : View> View.findViewOfType(tClass: Class<T>): T? {
    // Breadth-first over a queue seeded with the receiver, so the receiver itself can match and
    // the shallowest match wins; isAssignableFrom lets subclasses match, so searching for TextView
    // can return a Button.
    val allViews = LinkedList(listOf(this))
    while (allViews.peek() != null) {
        val currentView = allViews.poll()
        if (tClass.isAssignableFrom(currentView::class.java)) {
            return tClass.cast(currentView)
        }
        if (currentView is ViewGroup) {
            allViews.addAll(currentView.childViews())
        }
    }
    return null
}

val View.actionBarHeight: Int
    get() {
        val appCompatActivity = activity as? AppCompatActivity ?: return 0
        val actionBar = appCompatActivity.supportActionBar
        return if (actionBar?.isShowing == true) {
            actionBar.height
        } else {
            0
        }
    }

val View.notchHeight: Int
    get() {
        // Below API 28 there is no cutout API; on newer versions the insets are null until the
        // window is attached, which also yields 0.
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            activity
                ?.window
                ?.decorView
                ?.rootWindowInsets
                ?.displayCutout
                ?.safeInsetTop
                ?: 0
        } else 0
    }

val View.statusBarHeight: Int
    get() {
        // On API 30+ the value comes from the window insets and is 0 while they are unavailable;
        // older versions read a fixed dimension resource.
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            activity
                ?.window
                ?.decorView
                ?.rootWindowInsets
                ?.getInsets(WindowInsets.Type.statusBars())
                ?.top
                ?: 0
        } else resources.getDimensionPixelSize(Dimens.statusBarHeight)
    }

fun View.listenLayoutChanges(
    viewLifecycle: Lifecycle,
    onLayoutChanges: () -> Unit,
    canStopListening: () -> Boolean = { true }
) {
    SafeOnGlobalLayoutListener(
        viewLifecycle,
        onLayoutChanges,
        canStopListening
    ).attachTo(this)
}
