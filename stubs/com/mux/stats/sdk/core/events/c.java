// Stand-in for the Mux Data core SDK (not served): the event dispatcher, under the minified name the code
// calls. It hands each dispatched event to every monitor (com.mux.stats.sdk.muxstats.d) added to it.
package com.mux.stats.sdk.core.events;

import com.mux.stats.sdk.muxstats.d;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class c {
    private final List<d> listeners = new CopyOnWriteArrayList<>();

    /** Dispatches an event to every added monitor. */
    public void a(a event) {
        for (d listener : listeners) {
            listener.handle(event);
        }
    }

    /** Adds a monitor. */
    public void b(d listener) {
        listeners.add(listener);
    }

    /** Removes every monitor; later events go nowhere until one is added again. */
    public void c() {
        listeners.clear();
    }
}
