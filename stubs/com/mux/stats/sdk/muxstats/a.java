// Stand-in for the Mux Data core SDK (not served): the device the host app describes to the SDK (clock,
// app, player, OS, hardware, network, logging), under the minified names the code calls.
package com.mux.stats.sdk.muxstats;

public interface a {
    /** A monotonic clock in milliseconds. */
    long a();
    String b();
    String c();
    String d();
    String e();
    String f();
    String g();
    String getDeviceId();
    String h();
    void i(String tag, String msg);
    String j();
    String k();
    String l();
    String m();
    String n();
}
