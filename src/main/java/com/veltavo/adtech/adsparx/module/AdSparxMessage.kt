/*
 * Defines the two kinds of AdSparx message: one carrying in-band ad break data, and an error
 * holding an error text and a message data string. Both compare by value, which the distinct and
 * distinctUntilChanged steps in mergeEvents rely on.
 */
package com.veltavo.adtech.adsparx.module

import com.veltavo.adtech.adsparx.models.AdSparxInBandAdBreakData
import com.veltavo.adtech.core.models.OutputEvent

sealed class AdSparxMessage : OutputEvent {

    /**
     * Equality and the hash depend only on data.
     */
    class MessageData(val data: AdSparxInBandAdBreakData) : AdSparxMessage() {

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }

            if (other !is MessageData) {
                return false
            }

            if (data != other.data) {
                return false
            }

            return true
        }

        override fun hashCode(): Int {
            return data.hashCode()
        }

        override fun toString(): String {
            return "MessageData(data=$data)"
        }
    }

    /**
     * Equality covers both strings, but mergeEvents deduplicates errors by messageDataString
     * alone, so errors that differ only in errorMsg still collapse into one there.
     */
    class Error(
        val errorMsg: String,
        val messageDataString: String
    ) : AdSparxMessage() {

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }

            if (other !is Error) {
                return false
            }

            if (errorMsg != other.errorMsg) {
                return false
            }

            if (messageDataString != other.messageDataString) {
                return false
            }

            return true
        }

        override fun hashCode(): Int {
            return errorMsg.hashCode() * 31 + messageDataString.hashCode()
        }

        override fun toString(): String {
            return "Error(errorMsg=$errorMsg, messageDataString=$messageDataString)"
        }
    }
}
