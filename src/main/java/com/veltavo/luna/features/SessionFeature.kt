/*
 * A feature class with no constructor parameters and no members.
 */
package com.veltavo.luna.features

class SessionFeature
