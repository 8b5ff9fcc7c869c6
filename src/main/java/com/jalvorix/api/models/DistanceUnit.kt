package com.jalvorix.api.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The unit of lengths in a route reply.
 */
@JsonClass(generateAdapter = false)
enum class DistanceUnit(val value: String) {
    @Json(name = "kilometers") km("kilometers"),
    @Json(name = "miles") mi("miles");

    override fun toString(): String = value
}
