// Stand-in for the Mux Data core SDK (not served): the customer's player data (keys, player, experiment), under
// the minified names the code calls.
package com.mux.stats.sdk.core.model;

public class e extends BeaconFields {
    private String environmentKey;
    private String propertyKey;

    public void u(String environmentKey) { this.environmentKey = environmentKey; put("env_key", environmentKey); }
    public void A(String propertyKey) { this.propertyKey = propertyKey; put("property_key", propertyKey); }
    public void C(String viewerUserId) { put("viewer_user_id", viewerUserId); }
    public void w(String pageType) { put("page_type", pageType); }
    public void v(String experimentName) { put("experiment_name", experimentName); }
    public void B(String subPropertyId) { put("sub_property_id", subPropertyId); }
    public void y(String playerName) { put("player_name", playerName); }
    public void z(String playerVersion) { put("player_version", playerVersion); }
    public void x(Long playerInitTime) { put("player_init_time", playerInitTime); }
    public void t(String adConfigVariant) { put("ad_config_variant", adConfigVariant); }

    String getBeaconKey() {
        return environmentKey != null ? environmentKey : propertyKey;
    }
}
