package com.veltavo.luna.mappers

/**
 * Maps the SDK's responses for the host; held by the bootstrap module.
 */
class ResponseMapper
