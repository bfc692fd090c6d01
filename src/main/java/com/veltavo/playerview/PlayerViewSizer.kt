package com.veltavo.playerview

import android.view.View

/**
 * Measure specs for a view that stands in for the player: a height the parent leaves open follows
 * the width at 16:9; an exact height is kept.
 */
internal class PlayerViewSizer(private val view: View) {

    data class Specs(val width: Int, val height: Int)

    fun measure(widthMeasureSpec: Int, heightMeasureSpec: Int): Specs {
        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY) {
            return Specs(widthMeasureSpec, heightMeasureSpec)
        }
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        return Specs(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(width * 9 / 16, View.MeasureSpec.EXACTLY))
    }
}
