/*
 * Each constant carries the string reported to analytics. Send value rather than the constant's
 * name, since they differ (e.g. CMP_LIGHT sends cmpLight).
 */
package com.veltavo.tve.ui.components.utils

/** The analytics screen (source) names. */
enum class CmpSource(val value: String) {
    ABOUT("about"),
    ACCOUNT("account"),
    ACTIVATION("activation"),
    APPINFO("appinfo"),
    CHANNEL("channel"),
    CMP_LIGHT("cmpLight"),
    HOME("home"),
    LIVE("live"),
    LOGIN("login"),
    SEARCH("search"),
    SHOW("show"),
    SHOWS("shows"),
    SIGNINSUCCESS("signinsuccess"),
    VIDEO("video"),
    WATCHLIVE("watchlive"),
    WELCOME("welcome")
}
