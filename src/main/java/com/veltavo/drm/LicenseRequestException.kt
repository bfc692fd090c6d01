package com.veltavo.drm

import java.io.IOException

/**
 * The license request could not be sent or its response not read.
 */
class LicenseRequestException(message: String?, cause: Throwable?) : IOException(message, cause)

/**
 * The license server answered with a non-2xx HTTP [code].
 */
class LicenseResponseException(message: String?, val code: Int) : IOException(message)
