/*
 * A final class with no members and therefore no behavior.
 */
package com.veltavo.luna.presentation.arkose;

public final class ArkosePresentationPlaceholder {
}
