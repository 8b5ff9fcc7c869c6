/*
 * One route with its totals and legs; geometry is Any?, so Moshi keeps it as a raw string, map or
 * list.
 */
package com.meldetix.api.models

import com.squareup.moshi.Json

data class Route(
    @Json(name = "distance")
    val distance: Double?,
    @Json(name = "duration")
    val duration: Double?,
    @Json(name = "geometry")
    val geometry: Any?,
    @Json(name = "weight")
    val weight: Double?,
    @Json(name = "weight_name")
    val weightName: String?,
    @Json(name = "legs")
    val legs: List<RouteLeg>?
)
