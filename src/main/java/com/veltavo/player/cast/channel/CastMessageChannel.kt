/*
 * Routes Cast custom-channel traffic. An incoming message goes to the listener registered for its
 * namespace, and an outgoing message goes through the current Cast session. Attaching and
 * detaching act only on the session that is current at call time and on the namespaces in the map
 * at that moment.
 */
package com.veltavo.player.cast.channel

import com.google.android.gms.cast.Cast
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.framework.SessionManager
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

class CastMessageChannel(
    private val sessionManager: SessionManager
) : Cast.MessageReceivedCallback, CastChannelSender {

    /**
     * Keyed by namespace, with at most one listener for each namespace.
     */
    private val listenersByNamespace: ConcurrentMap<String, CastChannelListener> = ConcurrentHashMap()

    /**
     * Does nothing without a current session, so it must be called again once a session exists or
     * after new namespaces are added.
     */
    fun attachCallbacks() {
        listenersByNamespace.keys.forEach { namespace ->
            sessionManager.currentCastSession?.setMessageReceivedCallbacks(namespace, this)
        }
    }

    fun detachCallbacks() {
        listenersByNamespace.keys.forEach { namespace ->
            sessionManager.currentCastSession?.removeMessageReceivedCallbacks(namespace)
        }
    }

    /**
     * A message on a namespace with no listener is dropped.
     */
    override fun onMessageReceived(device: CastDevice, namespace: String, message: String) {
        listenersByNamespace[namespace]?.onMessage(device, CastChannelMessage(namespace, message))
    }

    /**
     * With no current session, the message is not sent and no error is raised.
     */
    override fun send(message: CastChannelMessage) {
        sessionManager.currentCastSession?.sendMessage(message.namespace, message.message)
    }
}
