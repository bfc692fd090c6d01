/*
 * Declares a final class with no members and therefore no behavior.
 */
package com.veltavo.errors;

public final class ErrorsPlaceholder {
}
