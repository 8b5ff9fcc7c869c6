package com.meldetix.api.models

import com.squareup.moshi.Json
import enums.DrivingSide

/**
 * Represents a single step in route rendering.
 *
 * @param distance The distance traveling this step, in meters.
 * @param duration Estimated travel time, in seconds.
 * @param geometry The geometry [String], [Polyline] or [Polyline6]
 * @param weight A float indicating the weight of the step in weight_name units.
 * This field is only present in certain component contexts.
 * @param name The name of the way along which travel proceeds.
 * @param ref A reference number or code for the way. Optionally included, if ref data is available for the given way.
 * @param pronunciation A string containing an IPA phonetic transcription indicating how to pronounce the name in the name property. This property is omitted if pronunciation data is unavailable for the step.
 * @param destinations The destinations of the way. Will be undefined if there are no destinations.
 * @param exits The exit numbers or names of the way. Will be undefined if there are no exit numbers or names.
 * @param mode A string signifying the mode of transportation.
 * @param maneuver A StepManeuver object representing the maneuver.
 * @param intersections A list of [Intersection] through this route step, starting with the location of the StepManeuver.
 * @param rotaryName The name for the rotary. Optionally included, if the step is a rotary and a rotary name is available.
 * @param rotaryPronunciation An IPA pronunciation guide for the rotary name. Optionally included, if the step is a rotary and a rotary name is available.
 * @param drivingSide A string indicating which side of the road vehicles drive on (one of "right" or "left").
 */
data class RouteStep(
    @Json(name = "distance")
    val distance: Double?,

    @Json(name = "duration")
    val duration: Double?,

    @Json(name = "geometry")
    val geometry: Any?,

    @Json(name = "weight")
    val weight: Double?,

    @Json(name = "name")
    val name: String?,

    @Json(name = "ref")
    val ref: String?,

    @Json(name = "pronunciation")
    val pronunciation: String?,

    @Json(name = "destinations")
    val destinations: Any?,

    @Json(name = "exits")
    val exits: Any?,

    @Json(name = "mode")
    val mode: String?,

    @Json(name = "maneuver")
    val maneuver: StepManeuver?,

    @Json(name = "intersections")
    val intersections: List<Intersection>?,

    @Json(name = "rotary_name")
    val rotaryName: String?,

    @Json(name = "rotary_pronunciation")
    val rotaryPronunciation: String?,

    @Json(name = "driving_side")
    val drivingSide: DrivingSide?,

    @Json(name = "voiceInstructions")
    val voiceInstructions: List<VoiceInstruction>?,

    @Json(name = "bannerInstructions")
    val bannerInstructions: List<BannerInstruction>?,
)
