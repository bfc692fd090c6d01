package com.veltavo.tve.ui.components.utils

/** The analytics names of the app's own screens. */
enum class PageName(val value: String) {
    SPLASH("splash"),
    HOME("home"),
    SHOW("show"),
    SEARCH("search"),
    LIVE("live"),
    ACCOUNT("account"),
    MYLIST("mylist"),
    OPTINPUSH("optinpush"),
    AUTHENTICATION("authentication"),
    LIVE_PLAYER("live_player"),
    SHOW_DETAIL_PAGE("show_detail_page"),
    VIDEO_PLAYER("video_player"),
    PLAYLIST_PAGE("playlist_page"),
    LOGIN("login"),
    HOME_PAGE("home_page")
}

/** The My List page is the page with alias "my-list-page"; no page is not it. */
fun com.veltavo.luna.data.models.Page?.isMyListPage(): Boolean = this?.alias == "my-list-page"
