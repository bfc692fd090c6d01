// Stand-in for the Mux Data core SDK (not served): the base of every event handed to the event dispatcher
// (com.mux.stats.sdk.core.events.c), under the minified name the code calls. Each event carries the type
// label the monitor writes into the beacon.
package com.mux.stats.sdk.core.events;

public abstract class a {
    private final String type;

    protected a(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
