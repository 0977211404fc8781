/*
 * Top-level JSON shape for advisor replies; a missing suggestions field decodes as an empty list.
 */
package com.example.core.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AiAdvisorResponse(
    @Json(name = "suggestions") val suggestions: List<AiAdvisorSuggestion> = emptyList()
)
