package com.veltavo.luna.features.videoplugins;

/**
 * One value a video plugin publishes: the plugin parameter's key and its value.
 */
public interface VideoPluginEvent {
    String getId();

    Object getData();
}
