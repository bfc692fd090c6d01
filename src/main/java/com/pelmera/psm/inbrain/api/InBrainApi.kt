package com.pelmera.psm.inbrain.api

/**
 * The InBrain API; the SDK makes no InBrain call yet.
 */
internal interface InBrainApi
