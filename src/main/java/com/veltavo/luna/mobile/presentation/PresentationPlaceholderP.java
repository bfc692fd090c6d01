/*
 * Declares a member-less final class that holds nothing.
 */
package com.veltavo.luna.mobile.presentation;

public final class PresentationPlaceholderP {
}
