/*
 * Pairs a required primary banner with an optional secondary one, placed by distanceAlongGeometry.
 */
package com.meldetix.api.models

import com.squareup.moshi.Json

data class BannerInstruction(
    @Json(name = "distanceAlongGeometry")
    val distanceAlongGeometry: Double,
    @Json(name = "primary")
    val primary: BannerContent,
    @Json(name = "secondary")
    val secondary: BannerContent?
)
