/*
 * Describes one banner text line; only text is non-null, so JSON without it fails to parse.
 */
package com.meldetix.api.models

import com.squareup.moshi.Json

data class BannerContent(
    @Json(name = "text")
    val text: String,
    @Json(name = "type")
    val type: String?,
    @Json(name = "modifier")
    val modifier: String?,
    @Json(name = "components")
    val components: List<BannerContentComponentsInner>?
)
