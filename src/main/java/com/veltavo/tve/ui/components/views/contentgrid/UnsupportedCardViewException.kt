package com.veltavo.tve.ui.components.views.contentgrid

/**
 * Thrown when a content grid layout's root is neither a NetworkCircleWidget nor an ImpressionCardView.
 */
class UnsupportedCardViewException : IllegalStateException("Unsupported card view")
