/*
 * Checks the white-label loader and the metric logger over real HTTP against a backend started in
 * the test process. The base URL constant is repointed before each test, and each test signs in
 * first to get a bearer token for the calls under test. Fuel delivers its callbacks on the main
 * looper, so idleUntil pumps that looper while polling. Teardown stops the backend and clears the
 * shared white-label strings.
 */
package com.jaltezo.common

import android.graphics.Color
import android.os.Looper
import com.github.kittinunf.fuel.Fuel
import com.google.gson.JsonParser
import com.jaltezo.common.data.models.JalteZoSDKThemeInternal.LIGHT
import com.jaltezo.common.extensions.getHeaderColor
import com.jaltezo.common.extensions.getWhiteLabelString
import com.jaltezo.common.metrics.JalteZoSDKMinimalistMetricLogger
import com.jaltezo.common.metrics.MetricLoggingRequest
import com.jaltezo.stub.backend.StubBackend
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The white label and the metric logger against the stand-in backend, in process. */
@RunWith(RobolectricTestRunner::class)
class CommonBackendTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit constructs the class once per test, so each test starts its own backend, which stop()
     * shuts down.
     */
    private val backend = StubBackend.start()

    @Before
    fun pointAtBackend() {
        Constants.API_BASE_URL = backend.baseUrl
    }

    @After
    fun stop() {
        backend.stop()
        WhiteLabel.strings.clear()
    }

    /** The sign-in the SDK's initialize makes: the bearer token for the accepted client key. */
    private fun signIn(): String {
        // Posts the client key as a form field and blocks for the reply; result.get() throws if
        // the request failed.
        val (_, _, result) = Fuel.post(Constants.INITIALIZE_SDK_URL, listOf("client_key" to "StandIn Client 01")).responseString()
        return JsonParser.parseString(result.get()).asJsonObject.get("auth_token").asString
    }

    /** Runs the main looper (where Fuel calls back) until [done] or 10 s pass. */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            // Each pass runs pending main-looper tasks, then sleeps briefly so work on other
            // threads can move on.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue(done())
    }

    @Test
    fun serverWhiteLabelOverridesBundledValuesAndMissingKeysKeepThem() {
        val token = signIn()
        var status = 0
        // initialize is called off the main thread; the !! fails the test if it returns null.
        val job = GlobalScope.launch(Dispatchers.IO) { status = WhiteLabel.initialize("flow-skip-intro", "en", token)!!.statusCode }
        idleUntil { job.isCompleted }

        assertEquals(200, status)
        // The server supplies welcome_details and the header colour, while cancel has no server
        // value and falls back to the bundled string.
        assertEquals("It takes about two minutes.", app.getWhiteLabelString(R.string.welcome_details))
        assertEquals(Color.parseColor("#0D47A1"), app.getHeaderColor(LIGHT))
        assertEquals(app.getString(R.string.cancel), app.getWhiteLabelString(R.string.cancel))
        assertEquals(true, WhiteLabel.skipIntroScreen)
        assertEquals("${backend.baseUrl}/assets/logo.png", WhiteLabel.logoUrl)
    }

    @Test
    fun metricPostReachesTheBackend() {
        JalteZoSDKMinimalistMetricLogger.init("session-1", signIn())
        JalteZoSDKMinimalistMetricLogger.logMetric(MetricLoggingRequest(name = "sdk_loaded", value = "1", timestamp = 42))
        idleUntil { backend.metrics.isNotEmpty() }

        // single() also fails if the logger posted more than one metric.
        val metric = backend.metrics.single()
        assertEquals("sdk_loaded", metric.name)
        assertEquals("session-1", metric.dimensions["sdk_session_id"])
        assertEquals("android-sdk", metric.dimensions["channel"])
    }
}
