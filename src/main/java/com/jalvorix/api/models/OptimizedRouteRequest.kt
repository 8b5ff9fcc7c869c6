package com.jalvorix.api.models

import com.squareup.moshi.Json

/**
 * Defines a request to solve for the optimal route between a collection of locations.
 *
 * @property locations The locations for computing the optimal route.
 * @property costing The mode of travel, see [MatrixCostingModel].
 * @property id To specify an ID to associate with the response.
 * @property costingOptions To specify the [CostingOptions] for modifying the behaviour for the given costing model.
 * @property directionsOptions To set all [DirectionsOptions] for the response.
 *
 * @see CostingOptions
 * @see CostingModel
 * @see DirectionsOptions
 * @see MatrixCostingModel
 */
public data class OptimizedRouteRequest(
  @Json(name = "locations") public val locations: List<Coordinate>,
  @Json(name = "costing") public val costing: MatrixCostingModel,
  @Json(name = "id") public val id: String? = null,
  @Json(name = "costing_options") public val costingOptions: CostingOptions? = null,
  @Json(name = "directions_options") public val directionsOptions: DirectionsOptions? = null
)
