// Stand-in for the Mux Data core SDK (not served): the playback error event, with the player's error code
// and message, under the minified name the code calls.
package com.mux.stats.sdk.core.events;

public class h extends a {
    private final int code;
    private final String message;

    public h(int code, String message) {
        super("error");
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
