/*
 * Holds one shared PlayerViewStyle, built from the first context and attributes given to
 * getOrCreate; later calls return that same instance until clearCache.
 */
package com.veltavo.playerview

import android.content.Context
import android.util.AttributeSet

internal object PlayerViewStyleCache {
    private var cachedStyle: PlayerViewStyle? = null

    /**
     * This throws if read before getOrCreate or after clearCache.
     */
    val cached: PlayerViewStyle
        get() = cachedStyle!!

    @Synchronized
    fun getOrCreate(context: Context, attrs: AttributeSet?): PlayerViewStyle {
        if (cachedStyle == null) {
            cachedStyle = PlayerViewStyle(context, attrs)
        }
        return cachedStyle!!
    }


    fun clearCache() {
        cachedStyle = null
    }
}
