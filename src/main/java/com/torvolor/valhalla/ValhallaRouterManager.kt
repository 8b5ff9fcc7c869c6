/*
 * Wraps an on-device Valhalla routing engine behind a string-in, string-out routing call. The
 * constructor builds a fixed engine configuration around the given tile directory and starts the
 * engine once in init. route parses request JSON, runs the engine, and rewrites the result into a
 * small JSON envelope that carries a success flag. Any caught failure becomes an error envelope
 * instead of an exception. Gson builds the envelope, Moshi serializes the route legs, and
 * encodeLegs joins the two by re-parsing Moshi's output into a Gson tree.
 */
package com.torvolor.valhalla

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.adapters.EnumJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.jalvorix.api.models.RouteLeg
import com.jalvorix.api.models.RouteManeuver
import com.jalvorix.api.models.RouteRequest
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
import routing.RouteRequestParser

/**
 * Each instance owns one engine, created during construction from tilePath; nothing later rebuilds
 * it, so a different tile directory needs a new instance.
 */
class ValhallaRouterManager(
    private val context: Context,
    private val tilePath: String
) {
    companion object {
        private const val TAG = "ValhallaRouterManager"

        // Unknown travel types fall back to car instead of failing the whole parse.
        internal fun buildMoshi(): Moshi {
            // addLast puts the reflective Kotlin factory behind the travel-type adapter, so that
            // adapter wins for TravelType; nullSafe lets a JSON null travel type decode to null
            // instead of failing.
            return Moshi.Builder()
                .add(
                    RouteManeuver.TravelType::class.java,
                    EnumJsonAdapter.create(RouteManeuver.TravelType::class.java)
                        .withUnknownFallback(RouteManeuver.TravelType.car)
                        .nullSafe()
                )
                .addLast(KotlinJsonAdapterFactory())
                .build()
        }

        /**
         * Serializes the legs to a JSON string with Moshi's List<RouteLeg> adapter, then parses
         * that string back into a Gson element so it can be nested inside a Gson JsonObject. Field
         * names therefore follow Moshi's mapping, not Gson's; an empty list becomes the array [].
         */
        internal fun encodeLegs(
            moshi: Moshi,
            legs: List<RouteLeg>
        ): JsonElement {
            return JsonParser.parseString(
                moshi.adapter<List<RouteLeg>>(
                    Types.newParameterizedType(List::class.java, RouteLeg::class.java)
                ).toJson(
                    legs
                )
            )
        }
    }

    /**
     * Used only to build and print the response envelopes.
     */
    private val gson = Gson()
    /**
     * The same Moshi instance goes to the engine and to encodeLegs, so legs are written with the
     * same adapters, including the travel-type fallback, that read them.
     */
    private val moshi = buildMoshi()

    /**
     * Assigned exactly once in init; it is never reassigned.
     */
    private val valhalla: Valhalla

    init {
        val config = buildConfig(tilePath)
        Log.i(TAG, "Initializing Valhalla with tile path: $tilePath")
        // An exception thrown here propagates out of the constructor, so no half-initialized
        // manager is returned.
        valhalla = Valhalla(
            context = context,
            config = config,
            moshi = moshi
        )
        Log.i(TAG, "Valhalla engine initialized")
    }

    /**
     * Every value is fixed except the tile directory, so all instances share the same limits and
     * matching defaults and differ only in where tiles are read.
     */
    private fun buildConfig(tilePath: String): ValhallaConfig {
        return ValhallaConfig(
            mjolnir = Mjolnir(
                tileDir = tilePath
            ),
            loki = Loki(
                serviceDefaults = LokiServiceDefaults(
                    minBatchSize = 5,
                    maxConcurrency = 0,
                    timeoutMs = 35_000
                )
            ),
            thor = Thor(
                logging = ThorLogging(
                    maxLogSize = 110
                )
            ),
            odin = Odin(),
            meili = Meili(
                defaults = MeiliDefault(
                    surfaceFactor = 3,
                    searchRadius = 2000,
                    rerouteEnable = true,
                    searchCutoff = 5,
                    routingRadius = 10,
                    searchMaxCache = 5,
                    searchMaxRetire = 5,
                    searchProbability = 100,
                    geofenceEnable = true,
                    geofenceRadius = 50,
                    gpsDilutionGoodEnough = 4.07,
                    searchLengthGoodEnough = 200
                ),
                grid = MeiliGrid(
                    cellsize = 100,
                    parallelmaxcells = 500
                )
            ),
            limits = ServiceLimits(
                auto = ServiceLimitsAuto(
                    maxDistance = 5_000_000,
                    maxLocations = 20
                ),
                bicycle = ServiceLimitsBicycle(
                    maxDistance = 500000,
                    maxLocations = 50
                ),
                bus = ServiceLimitsBus(
                    maxDistance = 5_000_000,
                    maxLocations = 50,
                    maxTransitDistance = 400_000,
                    maxTransitLocations = 2500
                ),
                pedestrian = ServiceLimitsPedestrian(
                    maxDistance = 250_000,
                    maxLocations = 50
                ),
                multimodal = ServiceLimitsMultimodal(
                    maxDistance = 500_000,
                    maxLocations = 50,
                    maxTransitDistance = 200_000,
                    maxTransitLocations = 2500
                ),
                bicycleCargo = ServiceLimitsBicycle(
                    maxDistance = 500_000,
                    maxLocations = 50
                ),
                autoBus = ServiceLimitsAuto(
                    maxDistance = 5_000_000,
                    maxLocations = 20
                ),
                bicycleEbike = ServiceLimitsBicycle(
                    maxDistance = 500_000,
                    maxLocations = 50
                ),
                bicycleExpress = ServiceLimitsBicycle(
                    maxDistance = 500_000,
                    maxLocations = 50
                ),
                bicycleMountain = ServiceLimitsBicycle(
                    maxDistance = 500_000,
                    maxLocations = 50
                ),
                isochrone = ServiceLimitsIsochrone(
                    maxLocations = 4,
                    maxDistance = 200,
                    maxContours = 1,
                    maxTime = 120
                ),
                trace = ServiceLimitsTrace(
                    maxGpsPoints = 3,
                    maxMatches = 100,
                    maxRadius = 100,
                    maxDistanceDisableHsrr = 200_000,
                    maxSearchRadius = 100,
                    maxShapePoints = 16_000
                ),
                autoTaxi = ServiceLimitsAuto(
                    maxDistance = 5_000_000,
                    maxLocations = 20
                ),
                centroid = ServiceLimitsCentroid(
                    maxDistance = 200_000,
                    maxLocations = 5
                ),
                maxAlternates = 2,
                maxCentroidDistance = 200_000,
                maxLocations = 50,
                maxMatrixLocations = 10_000,
                maxMultimodalDistance = 500_000,
                maxTraceDistance = 100,
                maxTraceShapes = 200,
                skadi = ServiceLimitsSkadi(
                    maxShapeLen = 750_000,
                    maxPassCount = 10
                ),
                status = ServiceLimitsStatus(true)
            )
        )
    }

    /**
     * Returns a JSON string on each path that ends in an Exception: a success envelope from
     * convertJsonResponseToJson or an error envelope from createErrorResponse. Throwables that are
     * not Exceptions are not caught and propagate.
     */
    fun route(requestJson: String): String {
        // Logs the full request body at debug level.
        Log.d(TAG, "Route request: $requestJson")

        return try {
            // A parse failure here lands in the generic Exception branch, and its message becomes
            // the error text.
            val request: RouteRequest = RouteRequestParser.parseRouteRequest(requestJson)
            when (val response = valhalla.route(request)) {
                is ValhallaResponse.Json -> {
                    Log.d(TAG, "Route response received (JSON format)")
                    convertJsonResponseToJson(response)
                }
                is ValhallaResponse.Osrm -> {
                    Log.w(TAG, "OSRM format response received but not fully supported")
                    // An OSRM-shaped result is treated as a failure, with the default error code
                    // -1.
                    createErrorResponse("OSRM format not supported. Use JSON format.")
                }
            }
        } catch (e: ValhallaException) {
            Log.e(TAG, "Valhalla routing error", e)
            // Falls back to fixed text when the exception has no message, so the error field is
            // never null.
            createErrorResponse(e.message ?: "Routing failed")
        } catch (e: Exception) {
            Log.e(TAG, "Route calculation failed", e)
            createErrorResponse(e.message ?: "Route calculation failed")
        }
    }

    /**
     * Produces {"success":true,"trip":{status, status_message, summary, legs}}. When the engine
     * returns no trip, the output is just {"success":true}.
     */
    private fun convertJsonResponseToJson(response: ValhallaResponse.Json): String {
        val trip = response.jsonResponse.trip
        val obj = JsonObject().apply {
            addProperty("success", true)
            if (trip != null) {
                add("trip", JsonObject().apply {
                    // Null status values are added as JSON null, and the default Gson instance
                    // leaves null members out of the output, so such keys disappear rather than
                    // appear as null.
                    addProperty("status", trip.status)
                    addProperty("status_message", trip.statusMessage)
                    val summaryValue = trip.summary
                    // The summary object is left out entirely when missing, while legs are always
                    // written whenever a trip exists.
                    if (summaryValue != null) {
                        add("summary", JsonObject().apply {
                            addProperty("time", summaryValue.time)
                            addProperty("length", summaryValue.length)
                            addProperty("min_lat", summaryValue.minLat)
                            addProperty("min_lon", summaryValue.minLon)
                            addProperty("max_lat", summaryValue.maxLat)
                            addProperty("max_lon", summaryValue.maxLon)
                        })
                    }
                    add("legs", encodeLegs(
                        moshi = moshi,
                        legs = trip.legs
                    ))
                })
            }
        }
        return gson.toJson(obj)
    }

    /**
     * Every caller in this class relies on the default code, so error_code is always -1 here. For
     * example, a message of "x" gives {"success":false,"error":"x","error_code":-1}.
     */
    private fun createErrorResponse(message: String, statusCode: Int = -1): String {
        return gson.toJson(JsonObject().apply {
            addProperty("success", false)
            addProperty("error", message)
            addProperty("error_code", statusCode)
        })
    }

    /**
     * Only logs. The engine is not released, so route can still be called afterwards, and repeated
     * calls have no further effect.
     */
    fun shutdown() {
        Log.i(TAG, "Valhalla shutdown requested (no-op)")
    }
}
