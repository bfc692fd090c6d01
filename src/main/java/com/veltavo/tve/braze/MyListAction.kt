/*
 * Describes changes to the favorite-shows list attribute as BrazeAction objects: each subclass
 * fixes the attribute and whether to add or remove, and the show id is set into value after
 * construction.
 */
package com.veltavo.tve.braze

sealed class MyListAction : BrazeAction() {
    class AddToMyListAction : MyListAction() {
        override val attribute: BrazePageVisitType = BrazePageVisitType.LIST_FAVORITE_SHOWS
        override val action: AttributeAction = AttributeAction.ADD_TO_LIST
        override var value: Any? = null
    }

    class RemoveFromMyListAction : MyListAction() {
        override val attribute: BrazePageVisitType = BrazePageVisitType.LIST_FAVORITE_SHOWS
        override val action: AttributeAction = AttributeAction.REMOVE_FROM_LIST
        override var value: Any? = null
    }

    companion object {
        /**
         * Always returns a one-element list: an add action when isAddedToMyList is true, otherwise
         * a remove action, with value set to showId even when it is null.
         */
        fun create(showId: String?, isAddedToMyList: Boolean): List<BrazeAction> {
            return mutableListOf<BrazeAction>().apply {
                isAddedToMyList.let {
                    if (it) {
                        add(AddToMyListAction().apply {
                            value = showId
                        })
                    } else {
                        add(RemoveFromMyListAction().apply {
                            value = showId
                        })
                    }
                }
            }
        }
    }
}
