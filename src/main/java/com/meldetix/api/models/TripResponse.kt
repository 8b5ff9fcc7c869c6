package com.meldetix.api.models

import com.squareup.moshi.Json
import enums.TripResponseCode

/**
 * The response object for the trip service.
 *
 * @param code HTTP status like OK.
 * @param message Human-readable description of the response code
 * @param dataVersion Local revision ID of the dataset, as given in the `contents.version`
 * entry of the `data_properties.json`
 * @param waypoints Contains an array of [TripWaypoint] objects.
 * @param trips Contains an array of resulting trips: a [Route]. The trips appear in an arbitrary, unchanging order.
 */
data class TripResponse(
    @Json(name = "code")
    val code: TripResponseCode,

    @Json(name = "message")
    val message: String?,

    @Json(name = "data_version")
    val dataVersion: String?,

    @Json(name = "waypoints")
    val waypoints: List<TripWaypoint>?,

    @Json(name = "trips")
    val trips: List<Route>?,
)
