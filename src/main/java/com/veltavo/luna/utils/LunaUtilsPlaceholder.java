/*
 * Declares a member-less final class offering nothing to callers.
 */
package com.veltavo.luna.utils;

public final class LunaUtilsPlaceholder {
}
