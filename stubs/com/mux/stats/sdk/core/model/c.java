// Stand-in for the Mux Data core SDK (not served): the five custom dimensions of a view (custom data), under
// the minified names the code calls.
package com.mux.stats.sdk.core.model;

public class c extends BeaconFields {
    public void o(String value) { put("custom_1", value); }
    public void p(String value) { put("custom_2", value); }
    public void q(String value) { put("custom_3", value); }
    public void r(String value) { put("custom_4", value); }
    public void s(String value) { put("custom_5", value); }
}
