/*
 * Holds one GeoJSON-style isochrone feature: typed properties, geometry kept as an untyped map,
 * and a type enum whose only constant is Feature.
 */
package com.jalvorix.api.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

data class IsochroneFeature(
    @Json(name = "properties")
    val properties: IsochroneProperties? = null,

    @Json(name = "geometry")
    val geometry: Map<String, kotlin.Any>? = null,

    @Json(name = "type")
    val type: Type? = null
) {

    @JsonClass(generateAdapter = false)
    enum class Type(val value: String) {
        @Json(name = "Feature") Feature("Feature");
    }
}
