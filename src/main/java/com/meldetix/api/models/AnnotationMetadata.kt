/*
 * Moshi model for the JSON key datasource_names; a missing key leaves datasourceNames null.
 */
package com.meldetix.api.models

import com.squareup.moshi.Json

data class AnnotationMetadata(
    @param:Json(name = "datasource_names")
    val datasourceNames: List<String>? = null,
)
