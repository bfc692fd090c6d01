/*
 * Holds a content type, a network name and an optional access value.
 */
package com.veltavo.tve.utils

class ContentInfo(val contentType: String, val networkName: String, val access: String?)
