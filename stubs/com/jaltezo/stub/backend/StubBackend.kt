/*
 * Stand-in for the SDK's backend server, which can't be had here: a small HTTP server on 127.0.0.1
 * serving the paths of com.jaltezo.common.Constants from memory. Sign-in, client config, white label
 * and journey definitions come from the data files in stubs/data (or the folder named by the
 * setting jaltezo.stub.data); journeys, uploads, billing records and metrics live in memory.
 */
package com.jaltezo.stub.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jaltezo.common.Constants
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.security.SecureRandom
import java.time.Instant
import java.util.Base64
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.imageio.ImageIO

class StubBackend private constructor(private val server: HttpServer, private val dataDir: File) {
    private val executor: ExecutorService = Executors.newCachedThreadPool { Thread(it, "stub-backend").apply { isDaemon = true } }

    /** "http://127.0.0.1:<port>", no trailing slash. */
    val baseUrl = "http://127.0.0.1:${server.address.port}"

    private fun load(name: String): JsonObject =
        JsonParser.parseString(File(dataDir, name).readText().replace("{base}", baseUrl)).asJsonObject

    /** Accepted decoded client keys and their customer ids. */
    val clientKeys: Map<String, String> = load("clients.json").getAsJsonArray("clients")
        .associate { it.asJsonObject.get("client_key").asString to it.asJsonObject.get("customer_id").asString }
    /** Clients whose config turns device intel (device metrics) on. */
    private val deviceMetricsClients: Set<String> = load("clients.json").getAsJsonArray("clients")
        .filter { it.asJsonObject.get("device_metrics")?.asBoolean == true }
        .map { it.asJsonObject.get("client_key").asString }.toSet()
    private val clientConfig = load("client-config.json")
    private val flowData = load("flows.json")
    private val flows = flowData.getAsJsonObject("flows")

    private val tokens = ConcurrentHashMap<String, String>()
    private val journeyMap = ConcurrentHashMap<String, StubJourney>()
    private val uploadJourneys = ConcurrentHashMap<String, StubJourney>()
    private val metricList = Collections.synchronizedList(ArrayList<StubMetric>())
    private val billingList = Collections.synchronizedList(ArrayList<Map<String, String>>())
    private val assets = ConcurrentHashMap<String, ByteArray>()
    private val random = SecureRandom()

    val metrics: List<StubMetric> get() = synchronized(metricList) { metricList.toList() }
    val journeys: Map<String, StubJourney> get() = journeyMap.toMap()
    val billing: List<Map<String, String>> get() = synchronized(billingList) { billingList.toList() }

    private fun path(url: String) = URI(url).path

    private val routes: Map<String, (StubRequest) -> Any> = mapOf(
        "GET " + path(Constants.CLIENT_SDK_CONFIG_URL) to ::clientConfig,
        "GET " + path(Constants.WHITE_LABEL_URL) to ::whiteLabel,
        "GET " + path(Constants.GET_JOURNEY_DEFINITION_URL) to { r -> mapOf("steps" to flow(r.required("journeyDefId")).get("steps")) },
        "POST " + path(Constants.START_JOURNEY_ASYNC_URL) to ::startJourney,
        "POST " + path(Constants.RESUME_JOURNEY_URL) to ::resumeJourney,
        "POST " + path(Constants.PAUSE_JOURNEY_URL) to { r -> setStatus(r, StubJourney.PAUSED) },
        "POST " + path(Constants.COMPLETE_JOURNEY_URL) to { r -> setStatus(r, StubJourney.COMPLETED) },
        "POST " + path(Constants.PROCESS_STEP_ASYNC_URL) to ::processStep,
        "POST " + path(Constants.GET_UPLOAD_DATA_URL) to ::uploadUrl,
        "PUT " + path(Constants.ACKNOWLEDGE_DATA_UPLOADED_URL) to ::acknowledge,
        "POST " + path(Constants.BILLING_TRANSACTION_API_URL) to ::billingRecord,
        "POST " + path(Constants.METRIC_LOGGING_URL) to ::metric
    )
    private val summaryPrefix = path(Constants.GET_JOURNEY_SUMMARY) + "/"
    private val signInPath = path(Constants.INITIALIZE_SDK_URL)

    private fun serve(): StubBackend {
        server.createContext("/") { exchange ->
            val request = StubRequest(exchange)
            try {
                request.parse()
                handle(request)
            } catch (e: HttpError) {
                request.respond(e.status, mapOf("message" to e.message))
            } catch (e: Exception) {
                request.respond(500, mapOf("message" to (e.message ?: e.toString())))
            } finally {
                exchange.close()
            }
        }
        server.executor = executor
        server.start()
        return this
    }

    fun stop() {
        server.stop(0)
        executor.shutdownNow()
    }

    private fun handle(r: StubRequest) {
        // Not behind the bearer token: the presigned video PUT and the images Glide loads.
        when {
            r.method == "PUT" && r.path.startsWith("/upload/put/") -> return r.respond(200, putUpload(r))
            r.method == "GET" && r.path.startsWith("/assets/") && r.path.endsWith(".png") ->
                return r.send(200, "image/png", asset(r.path.removePrefix("/assets/").removeSuffix(".png")))
        }
        if (r.method == "POST" && r.path == signInPath) return r.respond(200, signIn(r))
        r.client = r.bearerToken()?.let { tokens[it] } ?: throw HttpError(401, "Missing or unknown bearer token")
        val route = routes["${r.method} ${r.path}"]
        val answer = when {
            route != null -> route(r)
            r.method == "GET" && r.path.startsWith(summaryPrefix) ->
                journey(r.path.removePrefix(summaryPrefix), r.client).summary()
            else -> throw HttpError(404, "No such endpoint: ${r.method} ${r.path}")
        }
        r.respond(200, answer)
    }

    private fun signIn(r: StubRequest): Any {
        val key = r.required("client_key")
        if (key !in clientKeys) throw HttpError(401, "Unknown client key")
        val token = ByteArray(24).also { random.nextBytes(it) }.let { Base64.getUrlEncoder().withoutPadding().encodeToString(it) }
        tokens[token] = key
        return mapOf("auth_token" to token)
    }

    private fun flow(flowId: String): JsonObject =
        flows.getAsJsonObject(flowId) ?: throw HttpError(404, "Unknown flow $flowId")

    private fun clientConfig(r: StubRequest): Any {
        flow(r.required("journeyDefId"))
        return mapOf(
            "customer_id" to clientKeys[r.client],
            "intro_screen" to clientConfig.get("intro_screen"),
            "device_metrics" to (r.client in deviceMetricsClients || clientConfig.get("device_metrics").asBoolean)
        )
    }

    /** The shared white label with the flow's own values over it. */
    private fun whiteLabel(r: StubRequest): Any {
        val model = flowData.getAsJsonObject("white_label").deepCopy()
        flow(r.required("journeyDefId")).getAsJsonObject("white_label")?.entrySet()?.forEach { model.add(it.key, it.value) }
        val resources = JsonArray()
        model.entrySet().filter { it.value.asString.startsWith("$baseUrl/") }.forEach {
            resources.add(JsonObject().apply {
                addProperty("resource_url", it.value.asString)
                addProperty("client_sdk_type", "MobileSDK")
            })
        }
        return mapOf("white_labeling_model" to model, "prefetch_resources" to resources)
    }

    private fun startJourney(r: StubRequest): Any {
        val flow = flow(r.required("journeyDefId"))
        val steps = flow.getAsJsonArray("steps").map { StubStep(it.asJsonObject) }
        val fields = listOf("referenceNo", "locale", "appMetadata", "applicant_details")
            .mapNotNull { name -> r.param(name)?.let { name to it } }.toMap()
        val journey = StubJourney(UUID.randomUUID().toString(), r.client, fields, steps,
            flow.get("workflow_mode").asString, flowData.get("polling_period_ms").asLong)
        journeyMap[journey.id] = journey
        return mapOf("journey_summary" to journey.summary())
    }

    private fun resumeJourney(r: StubRequest): Any {
        val journey = openJourney(r.required("journey_id"), r.client)
        journey.status = StubJourney.STARTED
        return mapOf("journey_summary" to journey.summary())
    }

    private fun journey(id: String, client: String): StubJourney =
        journeyMap[id]?.takeIf { it.clientKey == client } ?: throw HttpError(404, "Unknown journey $id")

    private fun openJourney(id: String, client: String): StubJourney =
        journey(id, client).also { if (it.status == StubJourney.COMPLETED) throw HttpError(409, "Journey $id is completed") }

    private fun setStatus(r: StubRequest, status: String): Any {
        openJourney(r.required("journeyId"), r.client).status = status
        return mapOf("success" to true, "message" to "Journey ${status.lowercase()}")
    }

    private fun processStep(r: StubRequest): Any {
        val journey = openJourney(r.required("journeyId"), r.client)
        val stepId = r.required("stepId")
        val step = stepId.toIntOrNull()?.let { journey.step(it) } ?: throw HttpError(404, "Unknown step $stepId")
        if (step.stepType == "Finish") throw HttpError(400, "The Finish step takes no submission")
        if (step.isConcluded) throw HttpError(409, "Step $stepId is already concluded")
        val attemptId = r.param("attemptId")
        if (r.param("isSkipped") == "1" || r.param("isSkipped") == "true") {
            if (step.definition.get("allow_skip")?.asBoolean != true && !step.isOptional) {
                throw HttpError(400, "Step $stepId can not be skipped")
            }
            journey.skip(step, attemptId)
            return mapOf("journeyId" to journey.id, "processingStep" to step.definition,
                "step_result" to (step.summary()["result"]), "journey_summary" to journey.summary())
        }
        journey.submit(step, attemptId, r.files["image"], r.files["biometricImage"], r.param("nfcFields"), r.param("additionalData"))
        return mapOf("success" to true)
    }

    private fun uploadUrl(r: StubRequest): Any {
        val journey = openJourney(r.required("journey_id"), r.client)
        val upload = StubUpload(UUID.randomUUID().toString(), r.param("step_id"))
        synchronized(journey) {
            journey.uploadMap[upload.recordId] = upload
            val step = upload.stepId?.toIntOrNull()?.let { journey.step(it) }
            if (step?.status == "Not Submitted") step.status = "In Progress"
        }
        uploadJourneys[upload.recordId] = journey
        return mapOf("uploadUrl" to "$baseUrl/upload/put/${upload.recordId}",
            "expirationTime" to Instant.now().plusSeconds(15 * 60).toString(), "recordId" to upload.recordId)
    }

    private fun putUpload(r: StubRequest): Any {
        val recordId = r.path.removePrefix("/upload/put/")
        val upload = uploadJourneys[recordId]?.uploadMap?.get(recordId) ?: throw HttpError(404, "Unknown upload $recordId")
        upload.bytes = r.body
        return mapOf("recordId" to recordId, "size" to r.body.size)
    }

    private fun acknowledge(r: StubRequest): Any {
        val journey = journey(r.required("journey_id"), r.client)
        val recordId = r.required("record_id")
        val upload = journey.uploadMap[recordId] ?: throw HttpError(404, "Unknown upload $recordId")
        if (upload.bytes == null) throw HttpError(409, "Nothing was uploaded for $recordId")
        upload.acknowledged = true
        return mapOf("recordId" to recordId)
    }

    private fun billingRecord(r: StubRequest): Any {
        journey(r.required("journey_id"), r.client)
        billingList.add(r.params.toMap())
        return mapOf("success" to true, "message" to "Billing transaction recorded")
    }

    private fun metric(r: StubRequest): Any {
        val parsed = try { JsonParser.parseString(String(r.body, Charsets.UTF_8)) } catch (e: Exception) { null }
        val records = when {
            parsed == null -> throw HttpError(400, "Metrics body is not JSON")
            parsed.isJsonArray -> parsed.asJsonArray.map { it.asJsonObject }
            else -> listOf(parsed.asJsonObject)
        }
        records.forEach { m ->
            fun str(o: JsonObject, key: String) = o.get(key)?.takeIf { !it.isJsonNull }?.asString
            metricList.add(StubMetric(str(m, "namespace"), str(m, "name"), str(m, "value"),
                m.get("timestamp")?.asLong ?: 0,
                m.getAsJsonArray("dimensions")?.associate { d -> d.asJsonObject.let { str(it, "name").orEmpty() to str(it, "value") } }.orEmpty()))
        }
        return mapOf("success" to true, "count" to records.size)
    }

    /** A 48 x 48 PNG filled with the colour the client config gives that name. */
    private fun asset(name: String): ByteArray = assets.getOrPut(name) {
        val colour = clientConfig.getAsJsonObject("assets").get(name)?.asString ?: throw HttpError(404, "No asset $name")
        val image = BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { color = Color.decode(colour); fillRect(0, 0, 48, 48); dispose() }
        ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    companion object {
        /** Starts a server on 127.0.0.1 (port 0 picks a free one). */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0): StubBackend {
            val dataDir = File(System.getProperty("jaltezo.stub.data", "stubs/data"))
            return StubBackend(HttpServer.create(InetSocketAddress("127.0.0.1", port), 0), dataDir).serve()
        }

        /** Serves until killed, on the port of the setting jaltezo.stub.port, the first argument, or 8480. */
        @JvmStatic
        fun main(args: Array<String>) {
            val port = (System.getProperty("jaltezo.stub.port") ?: args.firstOrNull())?.toInt() ?: 8480
            val backend = start(port)
            println("Stand-in backend at ${backend.baseUrl}")
            backend.clientKeys.keys.forEach {
                println("Accepted client key: \"$it\" (Base64: ${Base64.getEncoder().encodeToString(it.toByteArray())})")
            }
            println("Flows: ${backend.flows.keySet().joinToString()}")
            Thread.currentThread().join()
        }
    }
}
