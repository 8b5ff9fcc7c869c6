package com.jalvorix.api.models

import com.squareup.moshi.Json

/**
 * Truck costing options with the vehicle's dimensions; every field defaults to null.
 */
public data class TruckCostingOptions(
  @Json(name = "height") public val height: Double? = null,
  @Json(name = "width") public val width: Double? = null,
  @Json(name = "length") public val length: Double? = null,
  @Json(name = "weight") public val weight: Double? = null,
  @Json(name = "axle_load") public val axleLoad: Double? = null,
  @Json(name = "hazmat") public val hazmat: Boolean? = null,
  @Json(name = "use_highways") public val useHighways: Double? = null,
  @Json(name = "use_tolls") public val useTolls: Double? = null,
  @Json(name = "use_ferry") public val useFerry: Double? = null,
  @Json(name = "use_tracks") public val useTracks: Double? = null,
  @Json(name = "use_living_streets") public val useLivingStreets: Double? = null,
  @Json(name = "top_speed") public val topSpeed: Int? = null,
  @Json(name = "shortest") public val shortest: Boolean? = null
)
