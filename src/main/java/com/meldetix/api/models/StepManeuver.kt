package com.meldetix.api.models

import com.squareup.moshi.Json

/**
 * A maneuver object.
 *
 * @param location A location coordinate of maneuver. WGS 84 coordinate system.
 * @param bearingBefore Contains the heading of the location. The value is an integer in the range from `0`
 * to `360`, specifying the clockwise angle from true north to the direction of the location.
 * @param bearingAfter Contains the heading of the location. The value is an integer in the range from `0`
 * to `360`, specifying the clockwise angle from true north to the direction of the location.
 * @param type An indication of the type of maneuver. New identifiers might be introduced without
 * API change.
 * @param modifier Optionally included, contains further specified direction or orientation of the maneuver.
 * @param exit Contains the exit number for `roundabout` and `rotary` maneuvers.
 */
data class StepManeuver(
    @Json(name = "location")
    val location: List<Double>?,

    @Json(name = "bearing_before")
    val bearingBefore: Int?,

    @Json(name = "bearing_after")
    val bearingAfter: Int?,

    @Json(name = "type")
    val type: String?,

    @Json(name = "modifier")
    val modifier: String?,

    @Json(name = "exit")
    val exit: Int?,
)
