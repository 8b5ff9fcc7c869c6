package com.jalvorix.api.models

import com.squareup.moshi.Json

/**
 * The part of a trip between two consecutive locations.
 */
public data class RouteLeg(
  @Json(name = "summary") public val summary: RouteSummary,
  @Json(name = "maneuvers") public val maneuvers: List<RouteManeuver>
)
