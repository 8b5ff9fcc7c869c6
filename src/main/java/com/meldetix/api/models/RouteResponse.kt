package com.meldetix.api.models

import com.squareup.moshi.Json
import enums.RouteResponseCode

/**
 * The response object for the route service.
 *
 * @param code HTTP status like OK.
 * @param message Human-readable description of the response code
 * @param dataVersion Local revision ID of the dataset, as given in the `contents.version`
 * entry of the `data_properties.json`
 * @param waypoints Contains an array of [Waypoint] objects
 * @param routes Contains an array of route [Route] objects
 */
data class RouteResponse(
    @Json(name = "code")
    val code: RouteResponseCode,

    @Json(name = "message")
    val message: String?,

    @Json(name = "data_version")
    val dataVersion: String?,

    @Json(name = "waypoints")
    val waypoints: List<Waypoint>?,

    @Json(name = "routes")
    val routes: List<Route>?,
)
