package com.veltavo.tve.braze

import com.veltavo.luna.domain.models.LoginState

/**
 * Attribute updates that add a value to a list or set a single value.
 */
sealed class BrazeAttributeUpdate : BrazeAction() {

    class AddToListAttribute(override val attribute: BrazePageVisitType, override var value: Any?) :
        BrazeAttributeUpdate() {
        override val action: AttributeAction = AttributeAction.ADD_TO_LIST

        companion object {
            fun create(attribute: BrazePageVisitType, value: String): List<BrazeAction> =
                listOf(AddToListAttribute(attribute, value))
        }
    }

    class SetValueAttribute(override val attribute: BrazePageVisitType, override var value: Any?) :
        BrazeAttributeUpdate() {
        override val action: AttributeAction = AttributeAction.SET_VALUE
    }

    companion object {
        /**
         * Sets the user's auth state and TV provider.
         */
        fun create(loginState: LoginState, mvpd: String): List<BrazeAction> = listOf(
            SetValueAttribute(BrazePageVisitType.USER_AUTH_STATE, loginState.userStateLabel()),
            SetValueAttribute(BrazePageVisitType.MVPD, mvpd)
        )
    }
}

/**
 * The label Braze gets for a login state.
 */
fun LoginState.userStateLabel(): String =
    if (this == LoginState.LoggedInState) "authenticated" else "unauthenticated"
