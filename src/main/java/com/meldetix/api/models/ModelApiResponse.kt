/*
 * Generic response envelope whose code is parsed into ModelResponseCode; message and data_version
 * may be absent.
 */
package com.meldetix.api.models

import com.squareup.moshi.Json
import responsecode.ModelResponseCode

data class ModelApiResponse(
    @Json(name = "code")
    val code: ModelResponseCode,
    @Json(name = "message")
    val message: String?,
    @Json(name = "data_version")
    val dataVersion: String?
)
