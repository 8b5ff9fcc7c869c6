package com.jalvorix.api.models

import com.squareup.moshi.Json

/**
 * Auto and taxi costing options; every field defaults to null, so any may be absent from JSON.
 * Motorcycle and motor scooter options take the same fields, include_hov2 left out.
 */
public data class AutoCostingOptions(
  @Json(name = "use_highways") public val useHighways: Double? = null,
  @Json(name = "use_tolls") public val useTolls: Double? = null,
  @Json(name = "use_ferry") public val useFerry: Double? = null,
  @Json(name = "use_tracks") public val useTracks: Double? = null,
  @Json(name = "use_living_streets") public val useLivingStreets: Double? = null,
  @Json(name = "service_factor") public val serviceFactor: Double? = null,
  @Json(name = "service_penalty") public val servicePenalty: Int? = null,
  @Json(name = "top_speed") public val topSpeed: Int? = null,
  @Json(name = "shortest") public val shortest: Boolean? = null,
  @Json(name = "include_hov2") public val includeHov2: Boolean? = null
)

public typealias MotorcycleCostingOptions = AutoCostingOptions

public typealias MotorScooterCostingOptions = AutoCostingOptions
