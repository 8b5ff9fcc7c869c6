/*
 * Holds one maneuver of a route leg as Moshi reads or writes it. travelType is optional, and its
 * nested enum maps each JSON string to a constant.
 */
package com.jalvorix.api.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One instruction of a leg: its Valhalla maneuver type number, text, time in seconds and length.
 */
public data class RouteManeuver(
  @Json(name = "type") public val type: Int,
  @Json(name = "instruction") public val instruction: String,
  @Json(name = "time") public val time: Double,
  @Json(name = "length") public val length: Double,
  @Json(name = "travel_type") public val travelType: TravelType? = null
) {
  @JsonClass(generateAdapter = false)
  public enum class TravelType(public val value: String) {
    @Json(name = "car") car("car"),
    @Json(name = "motorcycle") motorcycle("motorcycle"),
    @Json(name = "motor_scooter") motor_scooter("motor_scooter"),
    @Json(name = "tractor") tractor("tractor"),
    @Json(name = "bus") bus("bus"),
    @Json(name = "road") road("road"),
    /**
     * foot is the travel type the routing test expects on the first maneuver of a pedestrian
     * route.
     */
    @Json(name = "foot") foot("foot");
  }
}
