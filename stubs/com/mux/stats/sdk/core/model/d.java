// Stand-in for the Mux Data core SDK (not served): the customer data a monitor sends with every event (player,
// video, view and custom data), under the minified name the code calls.
package com.mux.stats.sdk.core.model;

import org.json.JSONObject;

public class d {
    private final e playerData;
    private final f videoData;
    private final g viewData;
    private final c customData;

    public d(e playerData, f videoData, g viewData, c customData) {
        this.playerData = playerData;
        this.videoData = videoData;
        this.viewData = viewData;
        this.customData = customData;
    }

    /** The key beacons are posted under: the environment key, else the property key. */
    public String getBeaconKey() {
        return playerData == null ? null : playerData.getBeaconKey();
    }

    public void writeTo(JSONObject target) {
        for (BeaconFields part : new BeaconFields[] {playerData, videoData, viewData, customData}) {
            if (part != null) part.writeTo(target);
        }
    }
}
