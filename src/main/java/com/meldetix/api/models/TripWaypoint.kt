package com.meldetix.api.models

import com.squareup.moshi.Json

/**
 * A waypoint object from the trip service.
 *
 * @param name The name of the street near that waypoint.
 * @param location Point on the street in WGS84 `[lon, lat]`.
 * @param distance Distance, in meters, from the input coordinate to this waypoint.
 * @param hint Unique internal identifier of the street segment.
 * Used to speed up subsequent requests for the same place.
 * @param tripsIndex This contains the index in the `trips` array
 * of the trip the waypoint belongs to.
 * @param waypointIndex This contains the index of the waypoint within the trip it belongs to.
 */
data class TripWaypoint(
    @Json(name = "name")
    val name: String?,

    @Json(name = "location")
    val location: List<Double>?,

    @Json(name = "distance")
    val distance: Double?,

    @Json(name = "hint")
    val hint: String?,

    @Json(name = "trips_index")
    val tripsIndex: Int?,

    @Json(name = "waypoint_index")
    val waypointIndex: Int?,
)
