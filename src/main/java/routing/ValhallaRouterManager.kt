/*
 * Sets up one Valhalla routing engine with a fixed configuration over the given tile directory and
 * answers route requests as JSON strings. The constructor must build the moshi field before
 * creating the engine, because the engine receives it and buildTripResponse later reuses it to
 * serialize legs. route parses the request with RouteRequestParser, runs the engine, and hands a
 * Json-format result to buildTripResponse. Any thrown exception, and an Osrm-format result, become
 * an errorResponse string instead. Both response builders put a "success" entry first and pass the
 * result through the jsonSerializer field.
 */
package routing

import app.dispatch.f_2

import android.content.Context
import android.util.Log

import com.jalvorix.api.models.RouteLeg
import com.jalvorix.api.models.RouteManeuver
import com.jalvorix.config.models.Loki
import com.jalvorix.config.models.LokiServiceDefaults
import com.jalvorix.config.models.Meili
import com.jalvorix.config.models.MeiliDefault
import com.jalvorix.config.models.MeiliGrid
import com.jalvorix.config.models.Mjolnir
import com.jalvorix.config.models.Odin
import com.jalvorix.config.models.ServiceLimits
import com.jalvorix.config.models.ServiceLimitsAuto
import com.jalvorix.config.models.ServiceLimitsBicycle
import com.jalvorix.config.models.ServiceLimitsBus
import com.jalvorix.config.models.ServiceLimitsCentroid
import com.jalvorix.config.models.ServiceLimitsIsochrone
import com.jalvorix.config.models.ServiceLimitsMultimodal
import com.jalvorix.config.models.ServiceLimitsPedestrian
import com.jalvorix.config.models.ServiceLimitsSkadi
import com.jalvorix.config.models.ServiceLimitsStatus
import com.jalvorix.config.models.ServiceLimitsTrace
import com.jalvorix.config.models.Thor
import com.jalvorix.config.models.ThorLogging
import com.jalvorix.config.models.ValhallaConfig
import com.jalvorix.valhalla.Valhalla
import com.jalvorix.valhalla.ValhallaException
import com.jalvorix.valhalla.ValhallaResponse

import f5.k_2
import f5.m_2
import f5.n_2
import f5.o_2
import f5.p_2
import f5.q_2

import java.io.IOException
import java.io.StringReader

import n5.d0_2
import n5.v_2
import n5.y_2

import p5.e_2

/**
 * Manages the Valhalla routing engine instances.
 *
 * USAGE:
 * ```
 * val manager = ValhallaRouterManager(context, tilePath)
 * val responseJson = manager.route(requestJson)
 * ```
 */
class ValhallaRouterManager(context: Context, tilePath: String) {

    /**
     * One instance serves every call to buildTripResponse and errorResponse.
     */
    private val jsonSerializer = k_2()
    /**
     * Assigned once in init and shared by the engine and by leg serialization in
     * buildTripResponse, so both use the same registered adapters.
     */
    private val moshi: y_2
    private val valhalla: Valhalla

    companion object {
        private const val TAG = "ValhallaRouterManager"
    }

    /**
     * The order matters: moshi must be assigned before the Valhalla constructor call, which takes
     * it as an argument.
     */
    init {
        // Build the Moshi instance handed to Valhalla
        val moshiBuilder = f_2(6, 0.toByte())
        o5.a_2(null, false)
        val travelTypeAdapter: p5.a_2 = o5.a_2(RouteManeuver.TravelType.car, true).d()
        moshiBuilder.b(v_2(travelTypeAdapter))
        (moshiBuilder.b as ArrayList<Any>).add(n5.a_2(6))
        // Constructed from the builder only after both additions, so they take part in the result.
        moshi = y_2(moshiBuilder)

        // Configure valhalla
        val config = ValhallaConfig(
            meili = Meili(
                default = MeiliDefault(3, 2000, true, 5, 10, 5, 5, 100, true, 50, 4.07, 200),
                grid = MeiliGrid(100, 500)
            ),
            mjolnir = Mjolnir(
                tileDir = tilePath
            ),
            loki = Loki(
                serviceDefaults = LokiServiceDefaults(
                    minimumReachability = 5,
                    radius = 0,
                    searchCutoff = 35000
                )
            ),
            thor = Thor(
                logging = ThorLogging(
                    longRequest = 110
                )
            ),
            odin = Odin(),
            serviceLimits = ServiceLimits(
                auto = ServiceLimitsAuto(
                    maxDistance = 5_000_000,
                    maxLocations = 20
                ),
                bicycle = ServiceLimitsBicycle(
                    maxDistance = 500_000,
                    maxLocations = 50
                ),
                bikeshare = ServiceLimitsBicycle(
                    maxDistance = 500_000,
                    maxLocations = 50
                ),
                bus = ServiceLimitsBus(5_000_000, 50, 400_000, 2500),
                centroid = ServiceLimitsCentroid(200_000, 5),
                isochrone = ServiceLimitsIsochrone(
                    maxContours = 4,
                    maxDistanceContour = 200,
                    maxLocations = 1,
                    maxTimeContour = 120
                ),
                maxAlternates = 2,
                maxExcludeLocations = 50,
                maxExcludePolygonsLength = 10_000,
                maxRadius = 200,
                maxReachability = 100,
                maxTimedepDistance = 500_000,
                maxTimedepDistanceMatrix = 200_000,
                motorScooter = ServiceLimitsBicycle(
                    maxDistance = 500_000,
                    maxLocations = 50
                ),
                motorcycle = ServiceLimitsBicycle(
                    maxDistance = 500_000,
                    maxLocations = 50
                ),
                multimodal = ServiceLimitsMultimodal(500_000, 50, 200_000, 2500),
                pedestrian = ServiceLimitsPedestrian(
                    maxDistance = 250_000,
                    maxLocations = 50
                ),
                skadi = ServiceLimitsSkadi(750_000, 10),
                status = ServiceLimitsStatus(true),
                taxi = ServiceLimitsAuto(
                    maxDistance = 5_000_000,
                    maxLocations = 20
                ),
                trace = ServiceLimitsTrace(3, 100, 200_000, 100, 100, 16_000),
                transit = ServiceLimitsBicycle(
                    maxDistance = 500_000,
                    maxLocations = 50
                ),
                truck = ServiceLimitsAuto(
                    maxDistance = 5_000_000,
                    maxLocations = 20
                )
            )
        )

        // tileDir in the config above is the tilePath passed in; the path is logged here before
        // the engine is created.
        Log.i(TAG, "Initializing Valhalla with tile path: $tilePath")
        // Created once per manager; every route call reuses this engine.
        valhalla = Valhalla(context, config, moshi = moshi)
        Log.i(TAG, "Valhalla engine initialized")
    }

    /**
     * Calculates a route from a JSON request string.
     *
     * @param requestJson JSON string conforming to Valhalla's route API
     * @return JSON string response (Valhalla format)
     */
    fun route(requestJson: String): String {
        // Logs the full request body at debug level on every call.
        Log.d(TAG, "Route request: $requestJson")

        // Every failure path returns a string instead of throwing, so callers always get a
        // JSON-style reply with a success flag.
        return try {
            val routeRequest = RouteRequestParser.parseRouteRequest(requestJson)
            val response = valhalla.route(routeRequest)

            // Only the Json variant is turned into a trip; an Osrm result is answered with an
            // error rather than being converted.
            when (response) {
                is ValhallaResponse.Json -> {
                    Log.d(TAG, "Route response received (JSON format)")
                    buildTripResponse(response)
                }
                is ValhallaResponse.Osrm -> {
                    Log.w(TAG, "OSRM format response received but not fully supported")
                    errorResponse("OSRM format not supported. Use JSON format.")
                }
            }
        } catch (e: ValhallaException) {
            // ValhallaException is caught before the general Exception clause, so engine errors
            // get their own log message. A null message falls back to "Routing failed".
            Log.e(TAG, "Valhalla routing error", e)
            errorResponse(e.message ?: "Routing failed")
        } catch (e: Exception) {
            // Also catches parse failures from RouteRequestParser, such as a missing locations
            // array, and passes their message on in the error response.
            Log.e(TAG, "Route calculation failed", e)
            errorResponse(e.message ?: "Route calculation failed")
        }
    }

    /**
     * Builds the Valhalla-compatible trip response.
     */
    fun buildTripResponse(result: ValhallaResponse.Json): String {
        // When trip is null, the response holds only success = true, with no trip entry.
        val trip = result.jsonResponse.trip

        val response = p_2()
        // success is set to true as soon as a Json response exists, even before the trip is
        // examined.
        response.d.put("success", q_2(true))

        // Build trip object with full route details
        if (trip != null) {
            // The trip entry is built separately and attached to the response only after its legs
            // have been read back successfully.
            val tripObject = p_2()
            tripObject.a(trip.status, "status")
            val statusMessage = trip.statusMessage
            // status_message is put in both cases, using o_2.d when statusMessage is null, so the
            // key is always present.
            val statusElement: m_2 = if (statusMessage == null) o_2.d else q_2(statusMessage)
            tripObject.d.put("status_message", statusElement)

            // Summary
            trip.summary?.let { summary ->
                val summaryObject = p_2()
                summaryObject.a(summary.time, "time")
                summaryObject.a(summary.length, "length")
                summaryObject.a(summary.minLat, "min_lat")
                summaryObject.a(summary.minLon, "min_lon")
                summaryObject.a(summary.maxLat, "max_lat")
                summaryObject.a(summary.maxLon, "max_lon")
                tripObject.d.put("summary", summaryObject)
            }

            // Serialize legs with Moshi, then read them back as a JSON tree
            val legsJson = moshi.a<List<RouteLeg>>(
                d0_2.f(List::class.java, RouteLeg::class.java),
                e_2.a,
                null
            ).e(trip.legs)
            // The legs are serialized with the shared moshi and then read back from that string.
            // This puts them into the same element type as the rest of the response.
            val reader = StringReader(legsJson)
            // Any failure while reading back is rethrown as n_2, which escapes this method to its
            // caller.
            val legsElement: m_2 = try {
                val jsonReader = j5.a_2(reader)
                val element: m_2 = io.sentry.config.a_2.K(jsonReader)
                // The check is skipped when the element is an o_2; otherwise the reader must
                // report G() == 10 after the element, or the read is rejected as not having
                // consumed the whole document.
                if (element !is o_2 && jsonReader.G() != 10) {
                    throw n_2("Did not consume the entire document.")
                }
                element
            } catch (e: j5.c_2) {
                throw n_2(e)
            } catch (e: NumberFormatException) {
                throw n_2(e)
            } catch (e: IOException) {
                throw n_2(e)
            }
            // The legs element keeps the field names produced by moshi for RouteLeg rather than
            // names chosen here.
            tripObject.d.put("legs", legsElement)
            response.d.put("trip", tripObject)
        }

        // The same serializer is used in errorResponse, so success and error replies come out in
        // one format.
        return jsonSerializer.a(response)
    }

    /**
     * Puts success false, the given message under error, and -1 under error_code. It is used for
     * parse failures, engine failures and Osrm results alike.
     */
    fun errorResponse(message: String): String {
        val response = p_2()
        response.d.put("success", q_2(false))
        response.d.put("error", q_2(message))
        // error_code is always -1 here, so callers cannot tell failure kinds apart by code, only
        // by the message.
        response.a(-1, "error_code")
        return jsonSerializer.a(response)
    }
}
