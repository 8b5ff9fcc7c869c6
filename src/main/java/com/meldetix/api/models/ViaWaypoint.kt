package com.meldetix.api.models

import com.squareup.moshi.Json

/**
 * A via point in the form of a [Waypoint].
 *
 * @param distanceFromStart The distance from the start of the route to this via point
 * along the route.
 * @param geometryIndex The geometry index where the via point should be positioned along
 * the route geometry.
 * @param waypointIndex The index of the waypoint.
 */
data class ViaWaypoint(
    @Json(name = "distance_from_start")
    val distanceFromStart: Double?,

    @Json(name = "geometry_index")
    val geometryIndex: Int?,

    @Json(name = "waypoint_index")
    val waypointIndex: Int?,
)
