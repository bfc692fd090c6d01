/*
 * Enumerates markets, each holding the region code that identifies it, and resolves a region
 * string back to a market, falling back to UNKNOWN.
 */
package com.veltavo.adtech.common.models

enum class Market(
    val region: String
) {
    AT(
        region = "dplus_at"
    ),
    BR(
        region = "dplus_br"
    ),
    CA(
        region = "dplus_ca"
    ),
    DE(
        region = "dplus_de"
    ),
    DK(
        region = "dplus_dk"
    ),
    ES(
        region = "dplus_es"
    ),
    FI(
        region = "dplus_fi"
    ),
    IE(
        region = "dplus_ie"
    ),
    IT(
        region = "dplus_it"
    ),
    NL(
        region = "dplus_nl"
    ),
    NO(
        region = "dplus_no"
    ),
    PH(
        region = "dplus_ph"
    ),
    SE(
        region = "dplus_se"
    ),
    UK(
        region = "dplus_uk"
    ),
    US(
        region = "dplus_us"
    ),
    /**
     * From here on, region codes carry no "dplus_" prefix and are lowercase forms of the constant
     * names.
     */
    AHC(
        region = "ahc"
    ),
    APL(
        region = "apl"
    ),
    COOK(
        region = "cook"
    ),
    DAM(
        region = "dam"
    ),
    DES(
        region = "des"
    ),
    DFC(
        region = "dfc"
    ),
    DIY(
        region = "diy"
    ),
    DLF(
        region = "dlf"
    ),
    DSC(
        region = "dsc"
    ),
    DSF(
        region = "dsf"
    ),
    FOOD(
        region = "food"
    ),
    HGTV(
        region = "hgtv"
    ),
    IDS(
        region = "ids"
    ),
    OWN(
        region = "own"
    ),
    SCI(
        region = "sci"
    ),
    TLC(
        region = "tlc"
    ),
    TRAV(
        region = "trav"
    ),
    VEL(
        region = "vel"
    ),
    UNKNOWN("unknown");

    companion object {
        /**
         * Scans values(), which is a fresh array on each call, for an exact, case-sensitive region
         * match: "dplus_de" yields DE, but "DE" yields UNKNOWN because constant names are not
         * compared.
         */
        fun fromCode(value: String) = values().find { market -> market.region == value } ?: UNKNOWN
    }
}
