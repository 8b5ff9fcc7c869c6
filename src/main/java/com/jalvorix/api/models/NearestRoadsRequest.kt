package com.jalvorix.api.models

import com.squareup.moshi.Json

/**
 * Represents the request parameters for finding the nearest road(s) to given locations in an Valhalla response.
 *
 * @property locations To specify locations for where to find nearest road(s) to.
 * @property costing To specify the type of [CostingModel] for determining the cost of reaching the target.
 * @property costingOptions To specify the [CostingOptions] for modifying the behaviour for the given costing model.
 * @property verbose To return additional cost information for each nearest road.
 * @property directionsOptions To set all [DirectionsOptions] for the response.
 */
public data class NearestRoadsRequest(
  @Json(name = "locations") public val locations: List<Coordinate>,
  @Json(name = "costing") public val costing: CostingModel? = null,
  @Json(name = "costing_options") public val costingOptions: CostingOptions? = null,
  @Json(name = "verbose") public val verbose: Boolean? = false,
  @Json(name = "directions_options") public val directionsOptions: DirectionsOptions? = null
)
