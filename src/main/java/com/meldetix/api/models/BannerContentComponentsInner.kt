/*
 * One piece of a banner's components list, with optional text and type.
 */
package com.meldetix.api.models

import com.squareup.moshi.Json

data class BannerContentComponentsInner(
    @Json(name = "text")
    val text: String?,
    @Json(name = "type")
    val type: String?
)
