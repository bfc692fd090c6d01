/*
 * Fades the toolbar's background and title in as a RecyclerView scrolls past a hero area.
 * setHeight installs a brand-coloured ColorDrawable and reads the hero dimensions that bound the
 * fade. attach scrolls to the top on a fresh attach and waits, via a self-removing layout
 * listener, for page items so it can set the title. It also adds one scroll listener that sums dy
 * into scrollOffset, publishes it and recomputes alpha. detach removes both listeners and clears
 * content, so the next attach starts again from offset zero.
 */
package com.veltavo.tve.presentation.views.toolbar

import android.graphics.drawable.ColorDrawable
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.ahcgo.R
import com.veltavo.luna.utils.SingleLiveEvent
import com.veltavo.luna.utils.findViewOfType
import com.veltavo.luna.utils.pageItems
import com.veltavo.tve.presentation.utils.dpToPx
import com.veltavo.tve.presentation.utils.isTablet

class HeroToolbarController(private val toolbar: Toolbar) : ToolbarController {

    private var originalBackground: ColorDrawable? = null
    private var toolbarHeight: Int = 0
    private var heroHeight: Float = 0f
    private var heroHeightWithoutCta: Float = 0f
    private var content: RecyclerView? = null
    private var layoutDone: Boolean = false
    private var scrollOffset: Int = 0
    val scrollOffsetLiveData = SingleLiveEvent<Int>()
    /**
     * Runs on each layout of content until pageItems is non-empty, then marks layoutDone,
     * unregisters itself and calls attach again so the title is filled from the loaded items;
     * layoutDone is never reset, so later attaches skip this listener.
     */
    private val layoutChangeListener: LayoutChangeListener = LayoutChangeListener { listener ->
        content?.let { recyclerView ->
            val componentList = recyclerView.pageItems
            if (componentList?.isNotEmpty() == true) {
                layoutDone = true
                content?.removeOnLayoutChangeListener(listener)
                content?.let { attach(it) }
            }
        }
    }
    private var scrollListener: RecyclerView.OnScrollListener? = null

    override fun detach() {
        scrollListener?.let { content?.removeOnScrollListener(it) }
        scrollListener = null
        content?.removeOnLayoutChangeListener(layoutChangeListener)
        content = null
    }

    override fun setHeight(height: Int) {
        toolbarHeight = height

        // The previous background is kept only if it was a ColorDrawable; updateAlpha then changes
        // the alpha of the new brand drawable.
        originalBackground = toolbar.background as? ColorDrawable
        toolbar.background = ColorDrawable(ContextCompat.getColor(toolbar.context, R.color.brand_light))

        toolbar.context.resources.run {
            // The fade runs from 75% of the hero height without CTA to 75% of the full hero
            // height; both stay 0 until this method runs.
            heroHeight = getDimension(R.dimen.hero_height) * 0.75f
            heroHeightWithoutCta = getDimension(R.dimen.hero_without_cta_height) * 0.75f
        }

        toolbar.run {
            // Clears any translation or alpha that another controller left on the shared toolbar.
            translationY = 0f
            alpha = 1f
        }

        updateAlpha()
    }

    @Deprecated("unused")
    fun setHeroPadding(content: RecyclerView, hasHeroComponentAsFirstItem: Boolean) {
        val heightDp: Float = getHeaderHeight(hasHeroComponentAsFirstItem)
        val heightPx = dpToPx(heightDp, content.context)
        content.setPadding(0, 0, 0, heightPx.toInt())
        content.clipToPadding = false
    }

    /**
     * @param content list of items that should be visible below the toolbar
     */
    override fun attach(content: RecyclerView) {
        // Only a first attach or an attach after detach scrolls to the top; scrollOffset is a
        // running sum of dy, so it is valid only when it starts at position 0.
        if (this.content == null) {
            content.scrollToPosition(0)
            scrollOffset = 0
        }
        this.content = content

        if (!layoutDone) {
            content.removeOnLayoutChangeListener(layoutChangeListener)
            content.addOnLayoutChangeListener(layoutChangeListener)
        }

        // The title is the URL of the first item on the first page, or null while no items are
        // loaded.
        getTitleView()?.text = content.pageItems?.firstOrNull()?.firstOrNull()?.getUrl()

        // The re-attach from the layout listener finds a listener already present, so it adds no
        // second one.
        if (scrollListener == null) {
            scrollListener = object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (recyclerView.computeVerticalScrollOffset() == 0) {
                        // back at the top: resync the tracked offset
                        scrollOffset = 0
                    } else {
                        scrollOffset += dy // track the accumulated scroll distance
                    }
                    scrollOffsetLiveData.value = scrollOffset
                    updateAlpha()
                }
            }
            content.addOnScrollListener(scrollListener!!)
        }

    }

    /**
     * Returns a height in dp: 18 with a hero first item, otherwise 102 on tablets and 96
     * elsewhere.
     */
    fun getHeaderHeight(hasHeroComponentAsFirstItem: Boolean): Float =
        when {
            hasHeroComponentAsFirstItem -> 18f
            toolbar.context.isTablet() -> 102f
            else -> 96f
        }

    fun getTitleView(): AppCompatTextView? {
        return toolbar.findViewOfType(AppCompatTextView::class.java)
    }

    /**
     * For example, with heroHeightWithoutCta 300 and heroHeight 450, an offset of 375 gives (375 -
     * 300) / 150 = 0.5. That sets the background alpha to 127 and the title alpha to 0.5. Offsets
     * at or below 300 clamp to 0, and offsets at or above 450 clamp to 1.
     */
    private fun updateAlpha() {
        val alpha: Float =
            ((scrollOffset.toFloat() - heroHeightWithoutCta) / (heroHeight - heroHeightWithoutCta))
                .coerceIn(0f..1f)

        (toolbar.background as? ColorDrawable)?.alpha = (alpha.times(255)).toInt()
        getTitleView()?.alpha = alpha
    }

    private companion object
}
