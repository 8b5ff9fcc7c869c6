package com.jalvorix.api.models

import com.squareup.moshi.Json

/**
 * A route request as RouteRequestParser builds it; the optional parts default to null.
 */
public data class RouteRequest(
  @Json(name = "locations") public val locations: List<RoutingWaypoint>,
  @Json(name = "costing") public val costing: CostingModel,
  @Json(name = "costing_options") public val costingOptions: CostingOptions? = null,
  @Json(name = "avoid_locations") public val avoidLocations: List<RoutingWaypoint>? = null,
  @Json(name = "units") public val units: DistanceUnit? = null,
  @Json(name = "language") public val language: ValhallaLanguages? = null
)
