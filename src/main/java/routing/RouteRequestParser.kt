/*
 * Turns a Valhalla route request, given as a JSON string, into a RouteRequest using org.json.
 * parseRouteRequest reads the document in a fixed order: locations become waypoints, costing
 * becomes a CostingModel with auto as the fallback, costing_options are read only for the matching
 * costing, then units and avoid_locations. The three getOptional helpers give null for a missing
 * key or a JSON null, so absent tuning values reach the model as null rather than as a default. A
 * missing locations array, lat or lon throws, and so does malformed JSON. The language is always
 * enMinusUS whatever the input says.
 */
package routing

import com.jalvorix.api.models.AutoCostingOptions
import com.jalvorix.api.models.CostingModel
import com.jalvorix.api.models.CostingOptions
import com.jalvorix.api.models.DistanceUnit
import com.jalvorix.api.models.MotorScooterCostingOptions
import com.jalvorix.api.models.MotorcycleCostingOptions
import com.jalvorix.api.models.RouteRequest
import com.jalvorix.api.models.RoutingWaypoint
import com.jalvorix.api.models.TruckCostingOptions
import com.jalvorix.api.models.ValhallaLanguages

import java.util.Locale

import org.json.JSONObject

/**
 * Parses a Valhalla JSON route request string into a [RouteRequest] object.
 */
object RouteRequestParser {

    // --- Safe-Parsing Helpers ---

    fun getOptionalBoolean(key: String, json: JSONObject): Boolean? {
        // has() alone is not enough, because a key explicitly set to JSON null is present;
        // isNull() is checked too so that both cases give null.
        return if (json.has(key) && !json.isNull(key)) {
            // optBoolean gives true only for a boolean true or the string "true" in any case, so a
            // present but odd value such as "yes" becomes false, not null.
            json.optBoolean(key)
        } else {
            null
        }
    }

    /**
     * A present value that cannot be converted, such as "abc", makes optDouble return NaN, which
     * the takeIf below maps to null; a numeric string like "1.5" converts to 1.5.
     */
    fun getOptionalDouble(key: String, json: JSONObject): Double? {
        if (!json.has(key) || json.isNull(key)) {
            return null
        }
        return json.optDouble(key).takeIf { !it.isNaN() }
    }

    /**
     * Unlike the double helper, a present value that cannot be converted is not mapped to null:
     * optInt falls back to 0 for "abc", and a fractional number is truncated, so 2.9 becomes 2.
     */
    fun getOptionalInt(key: String, json: JSONObject): Int? {
        return if (json.has(key) && !json.isNull(key)) {
            json.optInt(key)
        } else {
            null
        }
    }

    // --- Main Parsing Function ---

    /**
     * Parses the JSON string and returns a [RouteRequest].
     * Throws an exception if the JSON is malformed or missing essential fields.
     */
    fun parseRouteRequest(json: String): RouteRequest {
        // Malformed JSON throws here, and route in ValhallaRouterManager turns that into an error
        // response.
        val root = JSONObject(json)

        // Parse locations (waypoints)
        val locationsArray = root.getJSONArray("locations")
        // Waypoints keep the array's order; an empty locations array gives an empty list without
        // throwing here.
        val waypoints = mutableListOf<RoutingWaypoint>()

        // getJSONObject, getDouble("lat") and getDouble("lon") throw if an entry is not an object
        // or lacks either coordinate, which aborts the whole parse.
        for (i in 0 until locationsArray.length()) {
            val loc = locationsArray.getJSONObject(i)
            waypoints.add(
                RoutingWaypoint(
                    lat = loc.getDouble("lat"),
                    lon = loc.getDouble("lon"),
                    type = if (loc.has("type")) {
                        // The name is lowercased and then looked up by exact constant name;
                        // "break" itself does not match the constant break_, so it and any other
                        // unmatched name end up as break_ through the catch below.
                        try {
                            RoutingWaypoint.Type.valueOf(loc.getString("type").lowercase())
                        } catch (e: IllegalArgumentException) {
                            // An unknown type name degrades to break_ instead of failing the
                            // request.
                            RoutingWaypoint.Type.break_
                        }
                    } else {
                        RoutingWaypoint.Type.break_
                    },
                    heading = if (loc.has("heading")) loc.getInt("heading") else null,
                    headingTolerance = if (loc.has("heading_tolerance")) loc.getInt("heading_tolerance") else null
                )
            )
        }

        // Parse costing
        val costingStr = root.optString("costing", "auto").lowercase(Locale.ROOT)
        // Matching uses the ROOT-locale lowercase, so "Truck" selects truck; any unrecognised
        // string silently becomes auto.
        val costing = when (costingStr) {
            "auto" -> CostingModel.auto
            "bicycle" -> CostingModel.bicycle
            "bus" -> CostingModel.bus
            "motorcycle" -> CostingModel.motorcycle
            "motor_scooter" -> CostingModel.motor_scooter
            "pedestrian" -> CostingModel.pedestrian
            "taxi" -> CostingModel.taxi
            "truck" -> CostingModel.truck
            else -> CostingModel.auto
        }

        // Parse costing_options
        var costingOptions: CostingOptions? = null
        // costing_options is read only when it is a JSON object, and only the sub-object named by
        // costingStr is used. An unrecognised costing falls back to auto above, but costingStr
        // keeps its raw value, so no branch below matches and costingOptions stays null even if an
        // auto block is present.
        root.optJSONObject("costing_options")?.let { opts ->
            // Only auto, motorcycle, truck, taxi and motor_scooter have branches. For bicycle, bus
            // or pedestrian, costingOptions stays null. If the named block is missing, for example
            // costing "truck" with only an auto block, the result is also null.
            when (costingStr) {
                "auto" -> {
                    // Each branch fills only its own field of CostingOptions. Every value goes
                    // through the null-returning helpers, so keys that are left out stay null.
                    opts.optJSONObject("auto")?.let { autoOpts ->
                        costingOptions = CostingOptions(
                            auto = AutoCostingOptions(
                                useHighways = getOptionalDouble("use_highways", autoOpts),
                                useTolls = getOptionalDouble("use_tolls", autoOpts),
                                useFerry = getOptionalDouble("use_ferry", autoOpts),
                                useTracks = getOptionalDouble("use_tracks", autoOpts),
                                useLivingStreets = getOptionalDouble("use_living_streets", autoOpts),
                                serviceFactor = getOptionalDouble("service_factor", autoOpts),
                                servicePenalty = getOptionalInt("service_penalty", autoOpts),
                                topSpeed = getOptionalInt("top_speed", autoOpts),
                                shortest = getOptionalBoolean("shortest", autoOpts)
                            )
                        )
                    }
                }
                "motorcycle" -> {
                    opts.optJSONObject("motorcycle")?.let { motoOpts ->
                        costingOptions = CostingOptions(
                            motorcycle = MotorcycleCostingOptions(
                                useHighways = getOptionalDouble("use_highways", motoOpts),
                                useTolls = getOptionalDouble("use_tolls", motoOpts),
                                useFerry = getOptionalDouble("use_ferry", motoOpts),
                                useTracks = getOptionalDouble("use_tracks", motoOpts),
                                useLivingStreets = getOptionalDouble("use_living_streets", motoOpts),
                                serviceFactor = getOptionalDouble("service_factor", motoOpts),
                                servicePenalty = getOptionalInt("service_penalty", motoOpts),
                                topSpeed = getOptionalInt("top_speed", motoOpts),
                                shortest = getOptionalBoolean("shortest", motoOpts)
                            )
                        )
                    }
                }
                "truck" -> {
                    // Truck is the only branch that reads vehicle dimensions (height, width,
                    // length, weight, axle_load) and hazmat. It does not read service_factor or
                    // service_penalty.
                    opts.optJSONObject("truck")?.let { truckOpts ->
                        costingOptions = CostingOptions(
                            truck = TruckCostingOptions(
                                height = getOptionalDouble("height", truckOpts),
                                width = getOptionalDouble("width", truckOpts),
                                length = getOptionalDouble("length", truckOpts),
                                weight = getOptionalDouble("weight", truckOpts),
                                axleLoad = getOptionalDouble("axle_load", truckOpts),
                                hazmat = getOptionalBoolean("hazmat", truckOpts),
                                useHighways = getOptionalDouble("use_highways", truckOpts),
                                useTolls = getOptionalDouble("use_tolls", truckOpts),
                                useFerry = getOptionalDouble("use_ferry", truckOpts),
                                useTracks = getOptionalDouble("use_tracks", truckOpts),
                                useLivingStreets = getOptionalDouble("use_living_streets", truckOpts),
                                topSpeed = getOptionalInt("top_speed", truckOpts),
                                shortest = getOptionalBoolean("shortest", truckOpts)
                            )
                        )
                    }
                }
                "taxi" -> {
                    // Taxi reuses AutoCostingOptions but fills the taxi field. It reads
                    // include_hov2, which the auto branch does not, and skips service_factor and
                    // service_penalty.
                    opts.optJSONObject("taxi")?.let { taxiOpts ->
                        costingOptions = CostingOptions(
                            taxi = AutoCostingOptions(
                                useHighways = getOptionalDouble("use_highways", taxiOpts),
                                useTolls = getOptionalDouble("use_tolls", taxiOpts),
                                useFerry = getOptionalDouble("use_ferry", taxiOpts),
                                useTracks = getOptionalDouble("use_tracks", taxiOpts),
                                useLivingStreets = getOptionalDouble("use_living_streets", taxiOpts),
                                topSpeed = getOptionalInt("top_speed", taxiOpts),
                                shortest = getOptionalBoolean("shortest", taxiOpts),
                                includeHov2 = getOptionalBoolean("include_hov2", taxiOpts)
                            )
                        )
                    }
                }
                "motor_scooter" -> {
                    // The JSON key motor_scooter maps to the camel-case motorScooter field.
                    opts.optJSONObject("motor_scooter")?.let { scooterOpts ->
                        costingOptions = CostingOptions(
                            motorScooter = MotorScooterCostingOptions(
                                useHighways = getOptionalDouble("use_highways", scooterOpts),
                                useTolls = getOptionalDouble("use_tolls", scooterOpts),
                                useFerry = getOptionalDouble("use_ferry", scooterOpts),
                                useTracks = getOptionalDouble("use_tracks", scooterOpts),
                                useLivingStreets = getOptionalDouble("use_living_streets", scooterOpts),
                                serviceFactor = getOptionalDouble("service_factor", scooterOpts),
                                servicePenalty = getOptionalInt("service_penalty", scooterOpts),
                                topSpeed = getOptionalInt("top_speed", scooterOpts),
                                shortest = getOptionalBoolean("shortest", scooterOpts)
                            )
                        )
                    }
                }
            }
        }

        // Parse directions_options
        val unitsStr = root.optJSONObject("directions_options")
            ?.optString("units", "kilometers") ?: "kilometers"
        // Only the exact string "miles" selects miles. "mi", "Miles" or any other value, and a
        // missing directions_options, all give kilometers.
        val units = if (unitsStr == "miles") DistanceUnit.mi else DistanceUnit.km

        // Parse avoid_locations
        val avoidLocations = root.optJSONArray("avoid_locations")?.let { avoidArray ->
            if (avoidArray.length() > 0) {
                // Each avoid entry is kept only as a coordinate. The type is forced to break_ and
                // any heading is ignored; a missing lat or lon throws as it does for locations.
                val list = mutableListOf<RoutingWaypoint>()
                for (i in 0 until avoidArray.length()) {
                    val loc = avoidArray.getJSONObject(i)
                    list.add(
                        RoutingWaypoint(
                            lat = loc.getDouble("lat"),
                            lon = loc.getDouble("lon"),
                            type = RoutingWaypoint.Type.break_
                        )
                    )
                }
                // An empty avoid_locations array yields null, the same as a missing one, so the
                // request never carries an empty avoid list.
                list
            } else null
        }

        // Only the fields parsed above reach the request; every other top-level key in the input
        // is ignored, and language is fixed regardless of the input.
        return RouteRequest(
            locations = waypoints,
            costing = costing,
            costingOptions = costingOptions,
            avoidLocations = avoidLocations,
            units = units,
            language = ValhallaLanguages.enMinusUS
        )
    }
}
