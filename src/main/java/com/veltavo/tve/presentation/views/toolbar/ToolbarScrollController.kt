/*
 * Slides the toolbar up and fades it out as the attached RecyclerView scrolls. On attach and on
 * each scroll while the list is shown, it reads the absolute offset from
 * computeVerticalScrollOffset. updateToolbar then maps that offset to a negative translation and
 * an alpha. setHeight ignores its argument and only makes a ColorDrawable background fully
 * transparent.
 */
package com.veltavo.tve.presentation.views.toolbar

import android.graphics.drawable.ColorDrawable
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

class ToolbarScrollController(private val toolbar: Toolbar) : ToolbarController {
    companion object

    private var recyclerView: RecyclerView? = null
    private var scrollOffset = 0

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Scrolls of a list that is not shown leave the toolbar and stored offset unchanged.
            if (recyclerView.isShown) {
                scrollOffset = recyclerView.computeVerticalScrollOffset()
                updateToolbar(scrollOffset)
            }
        }
    }

    override fun detach() {
        recyclerView?.removeOnScrollListener(scrollListener)
        recyclerView = null
    }

    override fun setHeight(height: Int) {
        val background = toolbar.background as? ColorDrawable
        background?.alpha = 0
        toolbar.background = background
    }

    override fun attach(content: RecyclerView) {
        recyclerView?.removeOnScrollListener(scrollListener)
        recyclerView = content
        recyclerView!!.addOnScrollListener(scrollListener)
        scrollOffset = recyclerView!!.computeVerticalScrollOffset()
        updateToolbar(scrollOffset)
    }

    fun computeAlpha(totalScrollHeight: Float): Float {
        // Computes (h - 1.6 * scroll) / h; for toolbar height 100 and scroll 25 it gives 0.6,
        // reaching 0 at scroll 62.5.
        return (toolbar.height - totalScrollHeight.times(1.6f)).div(toolbar.height)
    }

    /**
     * Stores the list without adding the scroll listener, so only attach makes the toolbar follow
     * scrolling.
     */
    fun resetToolbar(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView

        toolbar.translationY = 0f
        toolbar.alpha = 1f
    }

    fun applyTranslationAndAlpha(translationY: Float, alpha: Float) {
        toolbar.translationY = translationY
        toolbar.alpha = alpha
    }

    fun updateToolbar(totalHeight: Int) {
        // When the toolbar height is positive, an offset of 0 takes the first branch and gives
        // translation 0 and alpha 1. The zero branch is reached only when the toolbar height is 0
        // or less.
        when {
            toolbar.height > totalHeight -> {
                applyTranslationAndAlpha(-totalHeight.toFloat(), computeAlpha(totalHeight.toFloat()))
            }
            totalHeight == 0 -> {
                toolbar.translationY = 0f
                toolbar.alpha = 1f
            }
            else -> {
                applyTranslationAndAlpha(-totalHeight.toFloat(), 0f)
            }
        }
    }
}
