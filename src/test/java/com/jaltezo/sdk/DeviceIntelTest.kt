/*
 * Checks device intel at journey start. startAs initializes with a given client key, waits for
 * INITIALIZED, starts flow-full dynamically from the host activity and returns the journey id.
 * Each test then reads the appMetadata that StubBackend recorded for that journey's start. With
 * the first client key the SDK holds device intel; with the second it holds none.
 */
package com.jaltezo.sdk

import com.jaltezo.sdk.data.models.JalteZoTheme
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Base64

/** Device intel: when the client config asks for it, the device's visitor id goes with the journey's start. */
@RunWith(RobolectricTestRunner::class)
class DeviceIntelTest : JourneyTestSupport() {
    /**
     * Each test gets a fresh backend and reset SDK state, and the backend is stopped afterwards.
     */
    @Before fun start() = startBackend()
    @After fun stop() = backend.stop()

    private fun startAs(clientKey: String): String {
        // onError throws, so any initialize error fails the test.
        JalteZo.initialize(Base64.getEncoder().encodeToString(clientKey.toByteArray()), JalteZoTheme.LIGHT) { throw AssertionError(it.code) }
        idleUntil { JalteZoInternal.initializationState == JalteZoInternal.SDKInitializationState.INITIALIZED }
        JalteZoDynamic.startJourney(hostActivity, "flow-full", null, journeyCallbacks = host, stepCallbacks = host)
        // await matches "started <id>", and removing the prefix leaves the id: "started j-7" gives
        // "j-7".
        return host.await("started ").removePrefix("started ")
    }

    @Test fun visitorIdFromTheDevicesSignalsReachesTheStartsHeaders() {
        val first = startAs("StandIn Client 02")
        val intel = JalteZoInternal.deviceIntel!!
        // The visitor id must be exactly 20 lowercase hex characters.
        assertTrue(intel.visitorId.matches(Regex("[0-9a-f]{20}")))
        val sent = backend.journeys[first]!!.startFields["appMetadata"]!!
        assertTrue(sent, sent.contains(intel.visitorId) && sent.contains(intel.requestId))
    }

    @Test fun noDeviceIntelWhenTheConfigDoesNotAskForIt() {
        // It is cleared first, so the null below shows that this start set none.
        JalteZoInternal.deviceIntel = null
        val id = startAs("StandIn Client 01")
        assertNull(JalteZoInternal.deviceIntel)
        // The start's appMetadata must not mention a visitor_id at all.
        assertTrue(backend.journeys[id]!!.startFields["appMetadata"]!!.contains("visitor_id").not())
    }
}
