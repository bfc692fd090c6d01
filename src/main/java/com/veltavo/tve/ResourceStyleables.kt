package com.veltavo.tve

import com.veltavo.ahcgo.R

/**
 * The attribute lists the app's custom views read by index; each keeps the order in which its
 * attributes are declared (values/tve_components.xml), which is the order the views index them in.
 */
object ResourceStyleables {
    val ExpandableTextView: IntArray = R.styleable.ExpandableTextView
    val CustomTabLayout: IntArray = R.styleable.CustomTabLayout
    val LunaUIArticleBody: IntArray = R.styleable.LunaUIArticleBody
    val LunaUIArticleHeader: IntArray = R.styleable.LunaUIArticleHeader
}
