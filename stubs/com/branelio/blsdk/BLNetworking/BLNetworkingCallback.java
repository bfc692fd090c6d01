// Stand-in for the BrightLine SDK (not served): the callback of a BrightLine network request.
package com.branelio.blsdk.BLNetworking;

public interface BLNetworkingCallback {
    void onResponse(String response);
}
