/*
 * One lane's indication strings and validity flag, both optional in JSON.
 */
package com.meldetix.api.models

import com.squareup.moshi.Json

data class Lane(
    @Json(name = "indications")
    val indications: List<String>?,
    @Json(name = "valid")
    val valid: Boolean?
)
