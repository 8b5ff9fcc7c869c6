package com.meldetix.api.models

import com.squareup.moshi.Json

/**
 * A voice instruction announcement.
 *
 * @param distanceAlongGeometry Distance to maneuver location.
 * @param announcement Instruction text.
 * @param ssmlAnnouncement SSML annotated voice instruction text.
 */
data class VoiceInstruction(
    @Json(name = "distanceAlongGeometry")
    val distanceAlongGeometry: Double,

    @Json(name = "announcement")
    val announcement: String,

    @Json(name = "ssmlAnnouncement")
    val ssmlAnnouncement: String?,
)
