/*
 * Holds per-segment annotation arrays for a route leg, parsed from JSON with one list per key; any
 * absent key leaves its list null.
 */
package com.meldetix.api.models

import com.squareup.moshi.Json

data class Annotation(
    @Json(name = "distance")
    val distance: List<Double>?,
    @Json(name = "duration")
    val duration: List<Double>?,
    @Json(name = "datasources")
    val datasources: List<Int>?,
    @Json(name = "nodes")
    val nodes: List<Long>?,
    @Json(name = "weight")
    val weight: List<Double>?,
    @Json(name = "speed")
    val speed: List<Double>?,
    @Json(name = "metadata")
    val metadata: AnnotationMetadata?
)
