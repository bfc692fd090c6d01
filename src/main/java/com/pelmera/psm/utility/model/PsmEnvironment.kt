/*
 * Names the two environments a configuration can select: PRE and PROD.
 */
package com.pelmera.psm.utility.model

enum class PsmEnvironment {
    PRE,
    PROD
}
