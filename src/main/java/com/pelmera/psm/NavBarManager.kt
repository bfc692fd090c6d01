package com.pelmera.psm

/**
 * The error of a start-up that could not determine the device's country.
 */
class NavBarManager : Exception("Prism could not determine the device's country")
