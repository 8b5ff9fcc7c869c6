package com.jalvorix.api.models

import com.squareup.moshi.Json

/**
 * Tuning for one costing model; RouteRequestParser fills only the field of the request's costing.
 */
public data class CostingOptions(
  @Json(name = "auto") public val auto: AutoCostingOptions? = null,
  @Json(name = "motorcycle") public val motorcycle: MotorcycleCostingOptions? = null,
  @Json(name = "motor_scooter") public val motorScooter: MotorScooterCostingOptions? = null,
  @Json(name = "truck") public val truck: TruckCostingOptions? = null,
  @Json(name = "taxi") public val taxi: AutoCostingOptions? = null
)
