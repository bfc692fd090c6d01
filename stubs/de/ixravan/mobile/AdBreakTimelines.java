// Stand-in for the Kantar SpringStreams SDK (not served from any registry): a request kept in the
// offline buffer, its uid and its URL (without scheme).
package de.ixravan.mobile;

import java.io.Serializable;

public class AdBreakTimelines implements Serializable {
    private final String uid;
    private final String url;

    public AdBreakTimelines(String uid, String url) {
        this.uid = uid;
        this.url = url;
    }

    public String getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }
}
