package com.jalvorix.api.models

import com.squareup.moshi.Json

/**
 * Time in seconds, length in the request's units and the bounding box of a trip or one leg.
 */
public data class RouteSummary(
  @Json(name = "time") public val time: Double,
  @Json(name = "length") public val length: Double,
  @Json(name = "min_lat") public val minLat: Double,
  @Json(name = "min_lon") public val minLon: Double,
  @Json(name = "max_lat") public val maxLat: Double,
  @Json(name = "max_lon") public val maxLon: Double
)
