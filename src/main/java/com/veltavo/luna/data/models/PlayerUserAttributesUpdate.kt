/*
 * Holds optional audio and text preference changes for the player and converts them into the
 * client's SUserPlayerAttributesV2Update. It compares by value: two updates are equal when their
 * Audio and Text parts are equal field by field. Null parts count as equal to each other.
 */
package com.veltavo.luna.data.models

import com.veltavo.sonicclient.model.SUserPlayerAttributesV2Update

class PlayerUserAttributesUpdate(
        val audio: Audio? = null,
        val text: Text? = null) {

    /**
     * A null audio or text becomes null in the matching slot of the result instead of an empty
     * object. Text fields are passed by position as language, visible, kind.
     */
    fun toUpdate(): SUserPlayerAttributesV2Update {
        val preferredAudio = audio?.let { SUserPlayerAttributesV2Update.Audio(it.language) }
        val preferredText =
            text?.let { SUserPlayerAttributesV2Update.Text(it.language, it.visible, it.kind) }
        return SUserPlayerAttributesV2Update(preferredAudio, preferredText)
    }

    class Text(
            val language: String? = null,
            val visible: Boolean? = null,
            val kind: String? = null) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Text) return false

            if (language != other.language) return false
            if (visible != other.visible) return false
            if (kind != other.kind) return false

            return true
        }

        /**
         * Combines the fields with a multiplier of 31, and a null field counts as 0. For example,
         * all three fields null gives 0.
         */
        override fun hashCode(): Int {
            var result = language?.hashCode() ?: 0
            result = 31 * result + (visible?.hashCode() ?: 0)
            result = 31 * result + (kind?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Text(language=$language, visible=$visible, kind=$kind)"
        }
    }

    class Audio(
            val language: String? = null) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Audio) return false

            if (language != other.language) return false

            return true
        }

        override fun hashCode(): Int {
            return language?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "Audio(language=$language)"
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlayerUserAttributesUpdate) return false

        if (audio != other.audio) return false
        if (text != other.text) return false

        return true
    }

    /**
     * Consistent with equals, which compares the same two parts. When audio and text are both
     * null, the hash is 0.
     */
    override fun hashCode(): Int {
        var result = audio?.hashCode() ?: 0
        result = 31 * result + (text?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PlayerUserAttributesUpdate(audio=$audio, text=$text)"
    }
}
