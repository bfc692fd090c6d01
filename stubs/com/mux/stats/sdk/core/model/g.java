// Stand-in for the Mux Data core SDK (not served): the customer's view data, under the minified name the code
// calls.
package com.mux.stats.sdk.core.model;

public class g extends BeaconFields {
    public void setViewSessionId(String sessionId) { put("view_session_id", sessionId); }
}
