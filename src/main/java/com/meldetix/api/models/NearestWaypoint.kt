/*
 * One snapped point from a nearest response; every field is nullable, so absent keys parse to
 * null.
 */
package com.meldetix.api.models

import com.squareup.moshi.Json

data class NearestWaypoint(
    @Json(name = "name")
    val name: String?,
    @Json(name = "location")
    val location: List<Double>?,
    @Json(name = "distance")
    val distance: Double?,
    @Json(name = "hint")
    val hint: String?,
    @Json(name = "nodes")
    val nodes: List<Long>?
)
