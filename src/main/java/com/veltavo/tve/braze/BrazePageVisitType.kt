package com.veltavo.tve.braze

/**
 * The Braze user attributes the app writes, each under its Braze key.
 */
enum class BrazePageVisitType(val brazeTag: String) {
    LIST_FAVORITE_SHOWS("list_favorite_shows"),
    AUTHENTICATED_VIDEO_VIEW_COUNT("authenticated_video_view_count"),
    UNAUTHENTICATED_VIDEO_VIEW_COUNT("unauthenticated_video_view_count"),
    VIDEO_VIEW_COUNT_TOTAL("video_view_count_total"),
    PAGE_VISIT_NETWORK("page_visit_network"),
    PAGE_VISIT_GENRE("page_visit_genre"),
    PAGE_VISIT_SHOW("page_visit_show"),
    USER_AUTH_STATE("user_auth_state"),
    MVPD("mvpd")
}
