package com.jalvorix.api.models

import com.squareup.moshi.Json

/**
 * A Valhalla matrix response
 *
 * @property sources The origin locations
 * @property targets The target locations
 * @property sourcesToTargets The matrix result: a list containing a list of matrix distance results between each source and each target ([sourcesToTargets].[i][j] corresponds to [sources].[i] to [targets].[j] result)
 * @property units The distance units for the time and distance results ([ValhallaLongUnits.kilometers] by default)
 * @property id Your ID to associate with this response, if specified in the request
 * @property warnings List of warnings that occurred in processing the matrix
 *
 * */
public data class MatrixResponse(
  @Json(name = "sources") public val sources: List<List<Coordinate>>,
  @Json(name = "targets") public val targets: List<List<Coordinate>>,
  @Json(name = "sources_to_targets") public val sourcesToTargets: List<List<MatrixDistance>>,
  @Json(name = "units") public val units: ValhallaLongUnits = ValhallaLongUnits.kilometers,
  @Json(name = "id") public val id: String? = null,
  @Json(name = "warnings") public val warnings: List<Warning>? = null
)
