// Stand-in for the Mux Data core SDK (not served): the customer's video data, under the minified names the
// code calls.
package com.mux.stats.sdk.core.model;

public class f extends BeaconFields {
    public void A(String id) { put("video_id", id); }
    public void B(Boolean isLive) { put("video_is_live", isLive); }
    public void C(String series) { put("video_series", series); }
    public void D(String sourceUrl) { put("video_source_url", sourceUrl); }
    public void E(String streamType) { put("video_stream_type", streamType); }
    public void F(String title) { put("video_title", title); }
    public void w(String cdn) { put("video_cdn", cdn); }
    public void x(String contentType) { put("video_content_type", contentType); }
    public void y(Long durationMs) { put("video_duration", durationMs); }
    public void z(String encodingVariant) { put("video_encoding_variant", encodingVariant); }
}
