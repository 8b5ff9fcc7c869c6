package com.meldetix.api.models

import com.squareup.moshi.Json
import enums.TableResponseCode

/**
 * The table response object.
 *
 * @param code HTTP status like OK.
 * @param message Human-readable description of the response code.
 * @param dataVersion Local revision ID of the dataset, as given in the `contents.version`
 * entry of the `data_properties.json`.
 * @param durations Contains the duration matrix, whose values are in seconds.
 * Row `i` contains `durations` from `sources[i]`.
 * @param distances Contains the distances matrix, whose values are in meters.
 * @param sources Contains an array of [Waypoint] objects.
 * @param destinations Contains an array of [Waypoint] objects.
 * @param fallbackSpeedCells An array of the least granular level in which a speed for a datapoint
 * has been read. (This will be `0` for most datapoints.). If a null was returned for the speeds,
 * the indices will be the same as the index of the null.
 */
data class TableResponse(
    @Json(name = "code")
    val code: TableResponseCode,

    @Json(name = "message")
    val message: String?,

    @Json(name = "data_version")
    val dataVersion: String?,

    @Json(name = "durations")
    val durations: List<List<Double>>?,

    @Json(name = "distances")
    val distances: List<List<Double>>?,

    @Json(name = "sources")
    val sources: List<Waypoint>?,

    @Json(name = "destinations")
    val destinations: List<Waypoint>?,

    @Json(name = "fallback_speed_cells")
    val fallbackSpeedCells: List<List<Int>>?,
)
