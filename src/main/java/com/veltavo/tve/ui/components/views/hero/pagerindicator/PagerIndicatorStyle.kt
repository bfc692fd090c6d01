/*
 * Builds a set of pager indicator settings from a view's styled attributes: pixel sizes with dp
 * defaults, selected and unselected drawables, in and out animators, gravity and orientation. Only
 * the create factory can construct it, and every setter is private, so values stay fixed once
 * create returns. When no in-animator is given, the out-animator is loaded a second time and
 * played backwards through ReverseInterpolator.
 */
package com.veltavo.tve.ui.components.views.hero.pagerindicator

import android.animation.Animator
import android.animation.AnimatorInflater
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.animation.Interpolator
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import com.veltavo.ahcgo.R
import com.veltavo.tve.ResourceStyleables
import kotlin.math.abs
import kotlin.math.roundToInt

class PagerIndicatorStyle private constructor() {

    /**
     * Holds -1 only until create overwrites it; every instance from create holds a resolved pixel
     * value, as do the next two fields.
     */
    @Px
    var indicatorSize: Int = -1
        private set

    @Px
    var indicatorSpacing: Int = -1
        private set

    @Px
    var indicatorStrokeWidth: Int = -1
        private set

    @DrawableRes
    var unselectedDrawable: Int = R.drawable.white_rectangle
        private set

    /**
     * create defaults this to unselectedDrawable, so with no selected attribute both states share
     * one drawable.
     */
    @DrawableRes
    var selectedDrawable: Int = -1
        private set

    /**
     * Both animators are always set by create before it returns the instance.
     */
    lateinit var animatorOut: Animator
        private set

    lateinit var animatorIn: Animator
        private set

    var gravity: Int = Gravity.CENTER
        private set

    var orientation: Int = 0
        private set

    companion object {

        /**
         * Creates a new PagerIndicatorStyle from the styled attributes in [attrs].
         */
        fun create(context: Context, attrs: AttributeSet?): PagerIndicatorStyle {

            val style = PagerIndicatorStyle()

            val a = context.obtainStyledAttributes(
                attrs,
                ResourceStyleables.CustomTabLayout
            )

            // Default sizes given in dp, converted to pixels
            val defaultSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                22f,
                a.resources.displayMetrics
            ).roundToInt()
            val defaultSpacing = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                2f,
                a.resources.displayMetrics
            ).roundToInt()
            val defaultStrokeWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                2f,
                a.resources.displayMetrics
            ).roundToInt()

            style.indicatorSize =
                a.getDimensionPixelSize(8, defaultSize)
            style.indicatorSpacing =
                a.getDimensionPixelSize(5, defaultSpacing)
            style.indicatorStrokeWidth =
                a.getDimensionPixelSize(6, defaultStrokeWidth)

            val animatorOutId = a.getResourceId(0, R.animator.alpha)
            style.animatorOut = AnimatorInflater.loadAnimator(context, animatorOutId)
            // -1 marks the attribute as absent, which selects the reversal branch below.
            val animatorInId = a.getResourceId(1, -1)

            style.animatorIn = if (animatorInId == -1) {
                // Loading again gives a distinct Animator, so setting the reverse interpolator
                // here leaves animatorOut unchanged.
                AnimatorInflater.loadAnimator(context, animatorOutId)
                    .apply { interpolator = style.ReverseInterpolator() }
            } else {
                AnimatorInflater.loadAnimator(context, animatorInId)
            }

            style.unselectedDrawable = a.getResourceId(
                2,
                R.drawable.white_rectangle
            )
            style.selectedDrawable = a.getResourceId(
                3,
                style.unselectedDrawable
            )
            style.orientation = a.getInt(7, 0)
            style.gravity = a.getInt(4, Gravity.CENTER)

            // Must come after every read from a, because the recycled TypedArray may be reused.
            a.recycle()

            return style
        }
    }

    /**
     * Maps progress p to 1 - p, so 0.25 becomes 0.75 and an animation runs from its end state back
     * to its start; abs keeps the result non-negative if the input exceeds 1.
     */
    inner class ReverseInterpolator : Interpolator {
        override fun getInterpolation(value: Float): Float {
            return abs(1.0f - value)
        }
    }

}
