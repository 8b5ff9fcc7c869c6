package com.jalvorix.api.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One location of a route request; type, heading and heading tolerance may be left out.
 */
public data class RoutingWaypoint(
  @Json(name = "lat") public val lat: Double,
  @Json(name = "lon") public val lon: Double,
  @Json(name = "type") public val type: Type? = null,
  @Json(name = "heading") public val heading: Int? = null,
  @Json(name = "heading_tolerance") public val headingTolerance: Int? = null
) {
  @JsonClass(generateAdapter = false)
  public enum class Type(public val value: String) {
    @Json(name = "break") break_("break"),
    @Json(name = "through") through("through"),
    @Json(name = "via") via("via"),
    @Json(name = "break_through") break_through("break_through");
  }
}
