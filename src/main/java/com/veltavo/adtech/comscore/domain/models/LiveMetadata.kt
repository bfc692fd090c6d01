package com.veltavo.adtech.comscore.domain.models

/**
 * Content metadata of a live (linear) stream.
 */
interface LiveMetadata : ContentMetadata2
