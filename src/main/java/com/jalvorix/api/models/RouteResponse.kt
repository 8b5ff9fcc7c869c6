package com.jalvorix.api.models

import com.squareup.moshi.Json

/**
 * A route reply in Valhalla's JSON format; trip is null when the reply carries none.
 */
public data class RouteResponse(
  @Json(name = "trip") public val trip: Trip? = null
) {
  public data class Trip(
    @Json(name = "status") public val status: Int,
    @Json(name = "status_message") public val statusMessage: String? = null,
    @Json(name = "summary") public val summary: RouteSummary? = null,
    @Json(name = "legs") public val legs: List<RouteLeg>
  )
}
