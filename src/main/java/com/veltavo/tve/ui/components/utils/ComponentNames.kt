/*
 * Each value is the exact string sent as the component name. CMP_LIGHT's cmpLight matches
 * CmpSource.CMP_LIGHT; the other values are their constants' names in lower case.
 */
package com.veltavo.tve.ui.components.utils

/** The analytics component (location container) names. */
enum class ComponentNames(val value: String) {
    BACKBUTTON("backbutton"),
    CMP_LIGHT("cmpLight"),
    CONTENTGRID("contentgrid"),
    EPISODELIST("episodelist"),
    HERO("hero"),
    HEROCAROUSEL("herocarousel"),
    LINKMENU("linkmenu"),
    LINKPROVIDER("linkprovider"),
    LOGO("logo"),
    MYLIST("mylist"),
    NAVIGATION("navigation"),
    SHOWHERO("showhero"),
    TABBEDCONTENT("tabbedcontent"),
    VIDEOPLAYER("videoplayer")
}
