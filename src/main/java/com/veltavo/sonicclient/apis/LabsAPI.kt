package com.veltavo.sonicclient.apis

/**
 * The labs (feature-flag) API. Nothing in the app calls it yet: the client only creates it.
 */
interface LabsAPI
