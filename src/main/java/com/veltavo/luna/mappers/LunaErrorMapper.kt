package com.veltavo.luna.mappers

import com.veltavo.sonicclient.rx.SonicException
import retrofit2.HttpException
import java.io.IOException

/**
 * Maps a failure of a Luna call to its LunaBaseError: an HTTP answer by status (401
 * unauthenticated, 4xx client, 5xx server, others unexpected), a call that got no answer to a
 * network error, and anything else to an unexpected error.
 */
class LunaErrorMapper {

    fun map(throwable: Throwable): LunaBaseError =
        when {
            throwable is LunaBaseError -> throwable
            throwable is SonicException && throwable.statusCode != 0 -> fromHttp(throwable)
            throwable is SonicException && throwable.cause is IOException ->
                LunaNetworkError(throwable.message, throwable.cause as IOException)
            throwable is IOException -> LunaNetworkError(throwable.message, throwable)
            else -> LunaUnexpectedError(throwable.message, throwable)
        }

    private fun fromHttp(e: SonicException): LunaError {
        val url = (e.cause as? HttpException)?.response()?.raw()?.request?.url?.toString()
        return when (e.statusCode) {
            401 -> LunaError.LunaUnauthenticatedError(e.message, e, url = url, sonicCode = e.errorCode)
            in 400..499 -> LunaError.LunaClientError(e.message, e, e.statusCode, url, e.errorCode, null, null)
            in 500..599 -> LunaError.LunaServerError(e.message, e, e.statusCode, url, e.errorCode, null, null)
            else -> LunaError.LunaUnexpectedHttpError(e.message, e, e.statusCode, url, e.errorCode, null, null)
        }
    }
}
