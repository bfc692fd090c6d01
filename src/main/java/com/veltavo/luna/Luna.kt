package com.veltavo.luna

import com.veltavo.luna.models.Language

/**
 * Process-wide Luna settings: a language that, when not NONE, replaces the user's language.
 */
object Luna {
    @JvmStatic
    var overrideLocalLanguage: Language = Language.NONE
}
