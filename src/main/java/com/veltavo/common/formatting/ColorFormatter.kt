package com.veltavo.common.formatting

/**
 * Converts an int color value to a hex string, dropping the alpha channel.
 *
 * @param color the color to be converted to a string
 * @return the string hex representation of the color int in the
 * format #RRGGBB, e.g. #4D0E85
 */
public fun toHexString(color: Int): String {
    // Masking off alpha keeps the value non-negative, so it prints as exactly six hex digits, e.g.
    // 0xFF4D0E85 becomes "#4D0E85".
    return String.format("#%06X", color and 0x00FFFFFF)
}
