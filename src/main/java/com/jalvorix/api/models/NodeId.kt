/*
 * Holds a Moshi-mapped node identifier whose four fields are all nullable and default to null.
 */
package com.jalvorix.api.models

import com.squareup.moshi.Json

public data class NodeId(
  @Json(name = "id") public val id: Long? = null,
  @Json(name = "value") public val value: Long? = null,
  @Json(name = "tile_id") public val tileId: Long? = null,
  @Json(name = "level") public val level: Int? = null
)
