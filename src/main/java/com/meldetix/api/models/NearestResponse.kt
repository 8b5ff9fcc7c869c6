/*
 * Envelope for a nearest query: a NearestResponseCode, an optional message and data_version, and a
 * nullable list of NearestWaypoint matches.
 */
package com.meldetix.api.models

import com.squareup.moshi.Json
import responsecode.NearestResponseCode

data class NearestResponse(
    @Json(name = "code")
    val code: NearestResponseCode,
    @Json(name = "message")
    val message: String?,
    @Json(name = "data_version")
    val dataVersion: String?,
    @Json(name = "waypoints")
    val waypoints: List<NearestWaypoint>?
)
