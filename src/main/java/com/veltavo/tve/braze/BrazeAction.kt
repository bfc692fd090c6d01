package com.veltavo.tve.braze

/**
 * One change to a Braze user attribute: which attribute, how, and with what value.
 */
abstract class BrazeAction {
    abstract val attribute: BrazePageVisitType
    abstract val action: AttributeAction
    abstract var value: Any?
}
