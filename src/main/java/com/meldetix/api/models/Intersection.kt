/*
 * Models one intersection parsed from JSON, with lanes nested as Lane objects; the in field is
 * backticked because in is a Kotlin keyword.
 */
package com.meldetix.api.models

import com.squareup.moshi.Json

data class Intersection(
    @Json(name = "location")
    val location: List<Double>?,
    @Json(name = "bearings")
    val bearings: List<Int>?,
    @Json(name = "classes")
    val classes: List<String>?,
    @Json(name = "entry")
    val entry: List<Boolean>?,
    @Json(name = "in")
    val `in`: Int?,
    @Json(name = "out")
    val out: Int?,
    @Json(name = "lanes")
    val lanes: List<Lane>?
)
