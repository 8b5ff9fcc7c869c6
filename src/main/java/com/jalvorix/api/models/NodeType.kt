package com.jalvorix.api.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A basic graph object representing a graph node
 *
 * Could be a street intersection, a [BorderControl] or a [TollBooth], etc
 *
 * @property street_intersection Normal [NodeType].
 * @property gate Node is a gate on a street or way.
 * @property bollard Node is a bollard on a street or way.
 * @property toll_booth Node is a [TollBooth] on a street or way.
 * @property multi_use_transit_stop Node is a multi-use transit stop, i.e. rail station and bus stop on the same construct.
 * @property bike_share Node is a bike share station (node is belong to a multi-use transit stop of type bike share)
 * @property parking Node is a parking lot or park-and-ride.
 * @property motor_way_junction Node is a motor_way_junction on a highway.
 * @property border_control Node is a [BorderControl] on a national boundary.
 */
@JsonClass(generateAdapter = false)
public enum class NodeType(
  public val value: String
) {
  /**
   * Each Json name must equal its value so Moshi and encode/decode agree.
   */
  @Json(name = "street_intersection")
  street_intersection("street_intersection"),

  @Json(name = "gate")
  gate("gate"),

  @Json(name = "bollard")
  bollard("bollard"),

  @Json(name = "toll_booth")
  toll_booth("toll_booth"),

  @Json(name = "multi_use_transit_stop")
  multi_use_transit_stop("multi_use_transit_stop"),

  @Json(name = "bike_share")
  bike_share("bike_share"),

  @Json(name = "parking")
  parking("parking"),

  @Json(name = "motor_way_junction")
  motor_way_junction("motor_way_junction"),

  @Json(name = "border_control")
  border_control("border_control");

  /**
   * Returns the wire name, which decode compares against.
   */
  override fun toString(): String = value

  public companion object {

    public fun encode(data: Any?): String? {
      // Anything that is not a NodeType, including null, encodes to null.
      return if (data is NodeType) return data.toString() else null
    }

    public fun decode(data: Any?): NodeType? {
      return data?.let {
        // Matches an entry directly or any value whose text equals an entry's value ignoring case,
        // so "Toll_Booth" gives toll_booth; null or unmatched input gives null.
        entries.firstOrNull { ev -> it == ev || it.toString().lowercase() == ev.toString().lowercase() }
      }
    }
  }
}
