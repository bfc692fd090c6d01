/*
 * A final class without members, offering neither fields nor methods to callers.
 */
package com.veltavo.adtech.playeroverlays.interactiveads.branelio.adapter;

public final class BranelioAdapterSupport {
}
