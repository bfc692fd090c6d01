/*
 * Parses a VAST response string into the VastMediaData that the constructor creates, and sends a
 * request for each URL in a tracking array through the shared networking client.
 * handleVastResponse fills vastData, and callers can then read it with getVastData.
 * fireTrackingUrls does not touch vastData. It passes this handler as the callback, so every reply
 * lands in the empty onResponse.
 */
package com.branelio.blsdk.Vast;

import com.branelio.blsdk.BLNetworking.BLNetworkingCallback;
import com.branelio.blsdk.BLNetworking.BLNetworkingClient;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONArray;
import org.json.JSONObject;

@Instrumented
public class VastResponseHandler implements BLNetworkingCallback {
    public VastMediaData vastData;

    public VastMediaData getVastData() {
        return vastData;
    }

    public VastResponseHandler() {
        this.vastData = new VastMediaData();
    }

    public void fireTrackingUrls(JSONArray arrTracking){
        // One catch wraps the whole loop, so an exception from any entry or request stops the URLs
        // after it from being sent.
        try {
            for (int i = 0; i < arrTracking.length(); i++) {
                String url = arrTracking.getString(i);

                BLNetworkingClient.getInstance().sendRequest(url, null, this,0);
            }
        }catch (Exception ex)
        {

        }

    }
    public void handleVastResponse(String response){
        try
        {
            // Malformed JSON throws here and is caught before parseVastJson runs, so vastData
            // keeps whatever it held before.
            JSONObject vastJSON = new JSONObject(response);
            vastData.parseVastJson(vastJSON);

            // If parsing left companion null, the instanceof test is false and the plain toString
            // call throws, which the catch below absorbs.
            JSONObject companionData = this.vastData.getCompanion();

            // the string is built and discarded
            if (!(companionData instanceof JSONObject))
                companionData.toString();
            else
                JSONObjectInstrumentation.toString(companionData);


        }
        catch (Exception ex)
        {

        }

    }
    @Override
    public void onResponse(String response) {
    }
}
