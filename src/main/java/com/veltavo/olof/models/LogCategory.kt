package com.veltavo.olof.models

/**
 * The type of an envelope part that is never filled (the logger info of a user log, the context
 * of a system log).
 */
typealias LogCategory = Empty
