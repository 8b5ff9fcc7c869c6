/*
 * Enumerates the three isochrone costing models, with toString returning the wire value. Companion
 * helpers turn arbitrary input into a constant and back.
 */
package com.jalvorix.api.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.util.Locale

@JsonClass(generateAdapter = false)
enum class IsochroneCostingModel(val value: String) {
    @Json(name="auto")
    auto("auto"),

    @Json(name="bicycle")
    bicycle("bicycle"),

    @Json(name="pedestrian")
    pedestrian("pedestrian");

    override fun toString(): String = value

    companion object {
        fun decode(data: Any?): IsochroneCostingModel? {
            data ?: return null
            val string = data.toString().lowercase(Locale.ROOT)
            // Matches either the same instance or a case-insensitive string. For example,
            // "Bicycle" lowercases to bicycle and matches; unmatched input yields null.
            return entries.firstOrNull { data === it || string == it.toString().lowercase(Locale.ROOT) }
        }
        fun encode(data: Any?): String? {
            if (data is IsochroneCostingModel) {
                return data.toString()
            }
            return null
        }
    }

}
