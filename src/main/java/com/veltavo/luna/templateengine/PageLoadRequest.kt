/*
 * Describes a navigation to a target page and carries it between Android components as a
 * Parcelable. The companion holds two regexes shared by every instance; they are set through their
 * setters and read by isAutoRefreshTarget and isPlayerPage, which needsPageRefresh combines with
 * the click context to decide on a reload. writeToParcel and CREATOR must write and read the
 * fields in exactly the same order, since a parcel holds values by position and not by name.
 */
package com.veltavo.luna.templateengine

import android.os.Parcel
import android.os.Parcelable
import com.veltavo.luna.analytics.Analyticable
import com.veltavo.luna.utils.toIntOrDefault

data class PageLoadRequest(
    val sourcePage: String = "",
    val targetPage: String,
    val pageLoadRequestContext: ItemClick?=null,
    val pageLoadedHookType: RouteType=RouteType.URL,
    val pageLoadedHookParams:ArrayList<String> = arrayListOf(),
    val contentFiltersMap: MutableMap<String, String> = mutableMapOf(),
    val universalId: String? = "",
    val forceRefreshOnLoginChange: Boolean = false
) : Parcelable, Analyticable {

    companion object {
        /**
         * Null until its setter runs, and until then every regex check gives false.
         */
        private var autoRefreshPageRegex: Regex? = null
        private var playerPageRegex: Regex? = null

        fun setAutoRefreshPageRegex(regex: Regex) {
            autoRefreshPageRegex = regex
        }

        fun setPlayerPageRegex(regex: Regex) {
            playerPageRegex = regex
        }

        @JvmField
        val CREATOR: Parcelable.Creator<PageLoadRequest> = object : Parcelable.Creator<PageLoadRequest> {
            override fun createFromParcel(source: Parcel): PageLoadRequest {
                // Reads in the order writeToParcel writes: pages, context, hook type, hook params,
                // filter count and pairs, universalId, then the flag.
                val sourcePage = source.readString()!!
                val targetPage = source.readString()!!
                val clickedListItemType = source.readParcelable<ItemClick>(PageLoadRequest::class.java.classLoader)
                // The enum is stored by name, and valueOf throws IllegalArgumentException for a
                // name that RouteType does not define.
                val routeType = RouteType.valueOf(source.readString()!!)
                val pageLoadedHookParams = source.createStringArrayList()!!
                val numberOfFilters = source.readInt()
                // The count is read first so the loop knows how many pairs follow, and
                // LinkedHashMap keeps the pairs in the order they were written.
                val contentFilters = LinkedHashMap<String, String>(numberOfFilters)
                for (i in 0 until numberOfFilters) {
                    val key = source.readString()!!
                    val value = source.readString()!!
                    contentFilters[key] = value
                }
                val universalId = source.readString()
                // The flag is stored as 1 or 0 because it is written with writeInt.
                val forceRefreshOnLoginChange = source.readInt() != 0
                return PageLoadRequest(
                    sourcePage,
                    targetPage,
                    clickedListItemType,
                    routeType,
                    pageLoadedHookParams,
                    contentFilters,
                    universalId,
                    forceRefreshOnLoginChange
                )
            }

            override fun newArray(size: Int): Array<PageLoadRequest?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0
    /**
     * This is computed once, at construction, with 0 as the default passed to toIntOrDefault, so
     * later edits to the mutable filter map do not change it.
     */
    val pageItemsNumber: Int =  contentFiltersMap["page[items.number]"].toIntOrDefault(0)

    fun getContentFilterQuery(): String? {
        return contentFiltersMap["contentFilter[query]"]
    }


    /**
     * Any one condition is enough; for example, a LinkItemClick context forces a refresh even when
     * neither regex is set.
     */
    fun needsPageRefresh(): Boolean {
        return isAutoRefreshTarget() ||
                isPlayerPage() ||
                pageLoadRequestContext is ItemClick.EmptyItemClick ||
                pageLoadRequestContext is ItemClick.LinkItemClick
    }

    fun isAutoRefreshTarget(): Boolean {
        return autoRefreshPageRegex?.containsMatchIn(targetPage) ?: false
    }

    fun isSpecialRequestContext(): Boolean {
        return pageLoadRequestContext is ItemClick.EmptyNavigation || pageLoadRequestContext is ItemClick.EmptyAction
    }

    fun isPlayerPage(): Boolean {
        // Elvis binds tighter than ||, so these are three alternatives: target "playlist-player",
        // a regex match, or a "player_page" hook param.
        return targetPage == "playlist-player" || playerPageRegex?.containsMatchIn(targetPage) ?: false ||
                pageLoadedHookParams.contains("player_page")
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(sourcePage)
        dest.writeString(targetPage)
        dest.writeParcelable(pageLoadRequestContext, flags)
        dest.writeString(pageLoadedHookType.name)
        dest.writeStringList(pageLoadedHookParams)
        // The size goes first so createFromParcel can read back exactly that many key and value
        // pairs.
        dest.writeInt(contentFiltersMap.size)
        for (entry in contentFiltersMap) {
            dest.writeString(entry.key)
            dest.writeString(entry.value)
        }
        dest.writeString(universalId)
        dest.writeInt(if (forceRefreshOnLoginChange) 1 else 0)
    }
}
