/*
 * Final class with no members, so calling code gets nothing from it.
 */
package com.veltavo.capabilities;

public final class CapabilitiesUtil {
}
