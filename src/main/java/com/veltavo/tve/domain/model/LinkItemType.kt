package com.veltavo.tve.domain.model

import androidx.annotation.StringRes
import com.veltavo.ahcgo.R

/**
 * The kind of an icon entry of a links menu, with the string resource of its label.
 */
sealed class LinkItemType(@StringRes val stringId: Int) {
    @get:StringRes
    val titleResId: Int get() = stringId
}

class PushNotificationsItem : LinkItemType(R.string.account_menu_push_notifications)
