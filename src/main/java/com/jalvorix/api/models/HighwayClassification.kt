/*
 * Models the attributes of one road edge as a Moshi-mapped data class whose five fields are all
 * nullable and default to null, so an instance can carry any subset of them. The fields are the
 * internal and link flags plus surface, use and classification. Three nested enums give the fixed
 * sets of wire strings for those last three fields. In every constant, the @Json name equals its
 * value string, so Moshi reads and writes the same text that value holds.
 */
package com.jalvorix.api.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Data class defining the classification of highway results
 * Edge attributes: internal, link, surface, use, classification
 * */
data class HighwayClassification(
    @Json(name = "internal")
    val internal: Boolean? = null,

    @Json(name = "link")
    val link: Boolean? = null,

    @Json(name = "surface")
    val surface: Surface? = null,

    @Json(name = "use")
    val use: Use? = null,

    @Json(name = "classification")
    val classification: Classification? = null
) {
    @JsonClass(generateAdapter = false)
    enum class Classification(val value: String) {

        @Json(name = "motorway") motorway("motorway"),
        @Json(name = "trunk") trunk("trunk"),
        @Json(name = "primary") primary("primary"),
        @Json(name = "secondary") secondary("secondary"),
        @Json(name = "tertiary") tertiary("tertiary"),
        @Json(name = "unclassified") unclassified("unclassified"),
        @Json(name = "residential") residential("residential"),
        @Json(name = "service_other") service_other("service_other");
    }

    @JsonClass(generateAdapter = false)
    enum class Surface(val value: String) {
        @Json(name = "paved_smooth") paved_smooth("paved_smooth"),
        @Json(name = "paved") paved("paved"),
        @Json(name = "paved_rough") paved_rough("paved_rough"),
        @Json(name = "compacted") compacted("compacted"),
        @Json(name = "dirt") dirt("dirt"),
        @Json(name = "gravel") gravel("gravel"),
        @Json(name = "path") path("path"),
        @Json(name = "impassable") impassable("impassable");
    }

    @JsonClass(generateAdapter = false)
    enum class Use(val value: String) {
        @Json(name = "road") road("road"),
        @Json(name = "ramp") ramp("ramp"),
        @Json(name = "turn_channel") turn_channel("turn_channel"),
        @Json(name = "track") track("track"),
        @Json(name = "driveway") driveway("driveway"),
        @Json(name = "alley") alley("alley"),
        @Json(name = "parking_aisle") parking_aisle("parking_aisle"),
        @Json(name = "emergency_access") emergency_access("emergency_access"),
        @Json(name = "drive_through") drive_through("drive_through"),
        @Json(name = "culdesac") culdesac("culdesac"),
        @Json(name = "living_street") living_street("living_street"),
        @Json(name = "service_road") service_road("service_road"),
        @Json(name = "cycleway") cycleway("cycleway"),
        @Json(name = "mountain_bike") mountain_bike("mountain_bike"),
        @Json(name = "sidewalk") sidewalk("sidewalk"),
        @Json(name = "footway") footway("footway"),
        @Json(name = "elevator") elevator("elevator"),
        @Json(name = "steps") steps("steps"),
        @Json(name = "escalator") escalator("escalator"),
        @Json(name = "path") path("path"),
        @Json(name = "pedestrian") pedestrian("pedestrian"),
        @Json(name = "bridleway") bridleway("bridleway"),
        @Json(name = "pedestrian_crossing") pedestrian_crossing("pedestrian_crossing"),
        @Json(name = "rest_area") rest_area("rest_area"),
        @Json(name = "service_area") service_area("service_area"),
        @Json(name = "other") other("other"),
        @Json(name = "rail") rail("rail"),
        @Json(name = "ferry") ferry("ferry"),
        @Json(name = "rail-ferry") railMinusFerry("rail-ferry"),
        @Json(name = "bus") bus("bus"),
        @Json(name = "egress_connection") egress_connection("egress_connection"),
        @Json(name = "platform_connnection") platform_connnection("platform_connnection"),
        @Json(name = "transit_connection") transit_connection("transit_connection"),
        @Json(name = "construction") construction("construction");
    }
}
