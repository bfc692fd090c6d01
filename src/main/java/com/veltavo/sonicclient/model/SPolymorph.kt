package com.veltavo.sonicclient.model

/**
 * Any Sonic resource a polymorphic relationship (a link's linked content) may point at; the
 * resource's JSON:API type picks the class.
 */
interface SPolymorph
