/*
 * Moshi model of a viewer's reaction and saved flag, defaulting to null and false.
 */
package com.example.core.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostViewerStateResponse(
    @Json(name = "reaction") val reaction: String? = null,
    @Json(name = "saved") val saved: Boolean = false
)
