/*
 * One leg of a Route, with totals, turn-by-turn steps, an Annotation and via_waypoints mapped to
 * viaWaypoints; every field is nullable, so absent keys become null.
 */
package com.meldetix.api.models

import com.squareup.moshi.Json

data class RouteLeg(
    @Json(name = "distance")
    val distance: Double?,
    @Json(name = "duration")
    val duration: Double?,
    @Json(name = "weight")
    val weight: Double?,
    @Json(name = "summary")
    val summary: String?,
    @Json(name = "steps")
    val steps: List<RouteStep>?,
    @Json(name = "annotation")
    val annotation: Annotation?,
    @Json(name = "via_waypoints")
    val viaWaypoints: List<ViaWaypoint>?
)
