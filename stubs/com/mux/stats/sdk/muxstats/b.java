// Stand-in for the Mux Data core SDK (not served): its network-request interface (INetworkRequest), under the minified name the code calls.
package com.mux.stats.sdk.muxstats;

import java.net.URL;
import java.util.Hashtable;
import org.json.JSONObject;

public interface b {
    /** Posts a beacon body for a property key; the callback reports success. */
    void a(String propertyKey, String body, Hashtable<String, String> headers, a callback);

    /** Posts a JSON body to a given URL. */
    void b(URL url, JSONObject body, Hashtable<String, String> headers);

    /** Completion callback of a beacon post. */
    interface a {
        void b(boolean success);
    }
}
