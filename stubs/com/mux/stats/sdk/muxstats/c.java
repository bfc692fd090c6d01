// Stand-in for the Mux Data core SDK (not served): the player state a monitor reads for each event (player
// listener), under the minified names the code calls.
package com.mux.stats.sdk.muxstats;

public interface c {
    /** Source width. */
    Integer a();
    /** Player width. */
    int b();
    /** Source height. */
    Integer c();
    /** Source bitrate. */
    Integer d();
    /** Fullscreen state. */
    String e();
    /** Playhead position in milliseconds. */
    long g();
    /** Player height. */
    int h();
    /** Whether the player is paused. */
    boolean i();
    /** Source frame rate. */
    Float j();
    long getCurrentPosition();
}
