/*
 * Tests PauseAdBeaconRepositoryImpl against a loopback server that records each request URI and
 * answers 404 for /gone and 200 otherwise. The repository takes the RetrofitClient from a
 * NetworkConfigHolder and a SchedulerProvider that uses the trampoline scheduler everywhere. Each
 * sendBeacon result is read with blockingGet.
 */
package com.veltavo.adtech.pauseads.beaconrepository

import com.sun.net.httpserver.HttpServer
import com.veltavo.adtech.common.SchedulerProvider
import com.veltavo.adtech.common.UrlSource
import com.veltavo.adtech.common.network.NetworkConfig
import com.veltavo.adtech.common.network.NetworkConfigHolder
import com.veltavo.adtech.pauseads.domain.PauseAdBeacon
import io.reactivex.schedulers.Schedulers
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

class PauseAdBeaconRepositoryImplTest {
    private lateinit var server: HttpServer
    private val received = mutableListOf<String>()

    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            synchronized(received) { received += exchange.requestURI.toString() }
            // Length -1 means no body; the status alone decides the reported result.
            exchange.sendResponseHeaders(if (exchange.requestURI.path == "/gone") 404 else 200, -1)
            exchange.close()
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    /**
     * All three schedulers run work on the calling thread, so each beacon finishes inside
     * blockingGet.
     */
    private val trampoline = object : SchedulerProvider {
        override fun io() = Schedulers.trampoline()
        override fun computation() = Schedulers.trampoline()
        override fun main() = Schedulers.trampoline()
    }

    @Test
    fun firesTheBeaconUrlAndReportsWhetherTheServerTookIt() {
        val base = "http://127.0.0.1:${server.address.port}"
        val holder = NetworkConfigHolder(object : NetworkConfig {
            override val baseUrl = base
            override val userAgent = "adtech-test"
        })
        val repository = PauseAdBeaconRepositoryImpl(holder.retrofitClient, trampoline)

        // The query string is kept, which the recorded URI list confirms.
        val impression = repository.sendBeacon(PauseAdBeacon.Impression(UrlSource("$base/imp?id=7"))).blockingGet()
        val gone = repository.sendBeacon(PauseAdBeacon.Complete(UrlSource("$base/gone"))).blockingGet()

        // A 200 answer maps to true and the 404 from /gone to false.
        assertEquals(true, impression)
        assertEquals(false, gone)
        // Requests arrive in call order, since each call blocks until it is done.
        assertEquals(listOf("/imp?id=7", "/gone"), received)
    }
}
