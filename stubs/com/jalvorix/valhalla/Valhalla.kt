/*
 * Stand-in for the native Valhalla routing engine, which cannot be had here. It writes the
 * configuration through the project's ValhallaConfigManager as the engine does, and route
 * computes a JSON-format reply from the request alone: one leg per pair of consecutive locations,
 * its great-circle length in the request's units, a time from a fixed speed per costing, a start
 * and an arrival maneuver, and the bounding box of the locations. It reads no tiles.
 */
package com.jalvorix.valhalla

import android.content.Context
import com.jalvorix.api.models.CostingModel
import com.jalvorix.api.models.DistanceUnit
import com.jalvorix.api.models.RouteLeg
import com.jalvorix.api.models.RouteManeuver
import com.jalvorix.api.models.RouteRequest
import com.jalvorix.api.models.RouteResponse
import com.jalvorix.api.models.RouteSummary
import com.jalvorix.api.models.RoutingWaypoint
import com.jalvorix.config.models.ValhallaConfig
import com.jalvorix.valhalla.config.ValhallaConfigManager
import com.squareup.moshi.Moshi
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlin.math.sqrt

class ValhallaException(message: String) : Exception(message)

sealed class ValhallaResponse {
    class Json(val jsonResponse: RouteResponse) : ValhallaResponse()
    class Osrm(val osrmResponse: String) : ValhallaResponse()
}

class Valhalla(context: Context, config: ValhallaConfig, moshi: Moshi) {
    init {
        ValhallaConfigManager(context, moshi = moshi).writeConfig(config)
    }

    fun route(request: RouteRequest): ValhallaResponse {
        val locations = request.locations
        if (locations.size < 2) {
            throw ValhallaException("Insufficient number of locations provided")
        }
        val perKm = if (request.units == DistanceUnit.mi) 0.621371 else 1.0
        val (kmh, travelType) = when (request.costing) {
            CostingModel.auto, CostingModel.taxi -> 80.0 to RouteManeuver.TravelType.car
            CostingModel.bus -> 60.0 to RouteManeuver.TravelType.bus
            CostingModel.truck -> 70.0 to RouteManeuver.TravelType.tractor
            CostingModel.motorcycle -> 80.0 to RouteManeuver.TravelType.motorcycle
            CostingModel.motor_scooter -> 40.0 to RouteManeuver.TravelType.motor_scooter
            CostingModel.bicycle -> 18.0 to RouteManeuver.TravelType.road
            CostingModel.pedestrian -> 5.1 to RouteManeuver.TravelType.foot
        }
        // Each consecutive pair of locations becomes a leg whatever its type, so a through
        // location still splits the trip here, whereas the Valhalla engine ends legs only at break
        // locations; avoid_locations and costing_options are not read either, though the engine
        // routes around the first and weighs the second.
        val legs = locations.zipWithNext { from, to ->
            val km = greatCircleKm(from, to)
            val time = round(km / kmh * 3600)
            val length = round(km * perKm)
            RouteLeg(
                summary = box(listOf(from, to), time, length),
                maneuvers = listOf(
                    RouteManeuver(1, "Head ${compass(from, to)}.", time, length, travelType),
                    RouteManeuver(4, "You have arrived at your destination.", 0.0, 0.0, travelType)
                )
            )
        }
        val trip = RouteResponse.Trip(
            status = 0,
            statusMessage = "Found route between points",
            summary = box(locations, round(legs.sumOf { it.summary.time }), round(legs.sumOf { it.summary.length })),
            legs = legs
        )
        return ValhallaResponse.Json(RouteResponse(trip))
    }

    private fun box(points: List<RoutingWaypoint>, time: Double, length: Double) = RouteSummary(
        time = time,
        length = length,
        minLat = points.minOf { it.lat },
        minLon = points.minOf { it.lon },
        maxLat = points.maxOf { it.lat },
        maxLon = points.maxOf { it.lon }
    )

    private fun greatCircleKm(a: RoutingWaypoint, b: RoutingWaypoint): Double {
        val dLat = Math.toRadians(b.lat - a.lat)
        val dLon = Math.toRadians(b.lon - a.lon)
        val h = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(a.lat)) * cos(Math.toRadians(b.lat)) * sin(dLon / 2) * sin(dLon / 2)
        return 2 * 6371.0 * asin(sqrt(h))
    }

    private fun compass(a: RoutingWaypoint, b: RoutingWaypoint): String {
        val lat1 = Math.toRadians(a.lat)
        val lat2 = Math.toRadians(b.lat)
        val dLon = Math.toRadians(b.lon - a.lon)
        val bearing = Math.toDegrees(
            atan2(sin(dLon) * cos(lat2), cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(dLon))
        )
        val names = listOf("north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest")
        return names[(((bearing + 360 + 22.5) % 360) / 45).toInt()]
    }

    private fun round(value: Double) = (value * 1000).roundToLong() / 1000.0
}
