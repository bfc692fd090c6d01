/*
 * Reports the full physical display size in pixels from the default display's getRealSize, which
 * includes system decorations. Nothing is cached: each read of width or height queries the window
 * manager again.
 */
package com.veltavo.mux.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.view.WindowManager

class DisplaySizeProvider(private val context: Context) : DisplaySizeSource {
  override val height: Int
    get() = realSize.y

  override val width: Int
    get() = realSize.x

  @Suppress("DEPRECATION")
  private val windowManager: WindowManager
    get() = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

  private val realSize: Point
    @SuppressLint("ObsoleteSdkInt")
    get() {
      val usableSize = Point()

      windowManager.defaultDisplay.getRealSize(usableSize)

      return usableSize
    }
}
