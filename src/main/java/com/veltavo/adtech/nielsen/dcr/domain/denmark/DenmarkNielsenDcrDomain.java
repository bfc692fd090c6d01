/*
 * Declares a final class with no members, so it carries no state or behavior.
 */
package com.veltavo.adtech.nielsen.dcr.domain.denmark;

public final class DenmarkNielsenDcrDomain {
}
