package com.veltavo.luna.presentation.interfaces

/**
 * The platform's choice of player components for a page; handed to page view models with their
 * parameters.
 */
interface PlayerComponentFilter
