// Stand-in for the Mux Data core SDK (not served): the common base of its data models, a set of named beacon
// fields. A null value leaves (or makes) a field unset.
package com.mux.stats.sdk.core.model;

import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BeaconFields {
    private final JSONObject fields = new JSONObject();

    protected final void put(String name, Object value) {
        try {
            if (value == null) {
                fields.remove(name);
            } else if (value instanceof Map) {
                fields.put(name, new JSONObject((Map<?, ?>) value));
            } else {
                fields.put(name, value);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(name, e);
        }
    }

    /** Copies every set field into the target object. */
    public void writeTo(JSONObject target) {
        java.util.Iterator<String> names = fields.keys();
        try {
            while (names.hasNext()) {
                String name = names.next();
                target.put(name, fields.get(name));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
