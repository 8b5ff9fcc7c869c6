package com.jalvorix.api.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The language of a route reply's instructions.
 */
@JsonClass(generateAdapter = false)
enum class ValhallaLanguages(val value: String) {
    @Json(name = "en-US") enMinusUS("en-US");

    override fun toString(): String = value
}
