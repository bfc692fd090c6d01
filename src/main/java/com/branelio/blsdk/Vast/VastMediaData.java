/*
 * Copies apiFramework, companion and the companion's nested trackingEvents out of a VAST JSON
 * object into public fields.
 */
package com.branelio.blsdk.Vast;

import org.json.JSONObject;

public class VastMediaData {
    public JSONObject companion;
    public JSONObject trackingEvents;
    public String apiFramework;

    public JSONObject getCompanion() {
        return companion;
    }

    public void parseVastJson(JSONObject vastJSON){
        try {
            // Reads run in order; a missing key throws, the catch absorbs it, and the fields after
            // it keep their earlier values.
            this.apiFramework = vastJSON.getString("apiFramework");
            this.companion = vastJSON.getJSONObject("companion");
            this.trackingEvents = companion.getJSONObject("trackingEvents");
        }catch (Exception ex){

        }

    }
}
