package com.jalvorix.api.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The costing models a route request can name; each @Json name equals its constant.
 */
@JsonClass(generateAdapter = false)
enum class CostingModel(val value: String) {
    @Json(name = "auto") auto("auto"),
    @Json(name = "bicycle") bicycle("bicycle"),
    @Json(name = "bus") bus("bus"),
    @Json(name = "motorcycle") motorcycle("motorcycle"),
    @Json(name = "motor_scooter") motor_scooter("motor_scooter"),
    @Json(name = "pedestrian") pedestrian("pedestrian"),
    @Json(name = "taxi") taxi("taxi"),
    @Json(name = "truck") truck("truck");

    override fun toString(): String = value
}
