package com.veltavo.luna.data.login

import android.util.Base64
import java.util.regex.Pattern

class TokenInfoExtractor {

    // Reads the "anonymous" claim from the token payload; a token that can't be read counts as anonymous.
    fun extractTokenInfo(token: String): Result {
        val isAnonymousToken = runCatching {
            // Takes the middle of three dot-separated parts; a token without a dot throws here and
            // so counts as anonymous.
            val jwtBody = token.split(".")[1]
            val decoded = Base64.decode(jwtBody, Base64.URL_SAFE)
            // The match needs a comma after the value, so a claim that is the last field is not
            // found and the token counts as anonymous.
            Pattern.compile("\"anonymous\":\\s*(false|true),")
                .matcher(String(decoded))
                .apply { find() }
                .group(1)?.toBoolean()
        }.getOrDefault(true) ?: true

        return Result(isAnonymousToken)
    }

    data class Result(
        val isAnonymousToken: Boolean
    )
}
