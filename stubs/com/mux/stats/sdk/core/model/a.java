// Stand-in for the Mux Data core SDK (not served): a network request's measurements (bandwidth metric data),
// under the minified names the code calls.
package com.mux.stats.sdk.core.model;

import java.util.List;
import java.util.Map;

public class a extends BeaconFields {
    public void E(Long bytesLoaded) { put("request_bytes_loaded", bytesLoaded); }
    public void F(String cancel) { put("request_cancel", cancel); }
    public void G(String hostName) { put("request_hostname", hostName); }
    public void H(Long mediaDurationMs) { put("request_media_duration", mediaDurationMs); }
    public void I(Long mediaStartMs) { put("request_media_start_time", mediaStartMs); }
    public void J(Map<String, List<String>> responseHeaders) { put("request_response_headers", responseHeaders); }
    public void K(Long requestStartMs) { put("request_start", requestStartMs); }
    public void L(String type) { put("request_type", type); }
    public void M(String url) { put("request_url", url); }
    public void N(Integer height) { put("request_video_height", height); }
    public void O(Integer width) { put("request_video_width", width); }
}
