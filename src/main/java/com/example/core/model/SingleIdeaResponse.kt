/*
 * Decodes a single-idea reply with a Moshi-generated adapter; absent keys take the constructor
 * defaults, and idea merges the three payload slots into one.
 */
package com.example.core.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Response wrapper for single-idea endpoints, which may return the idea under 'post', 'data' or 'item'.
 */
@JsonClass(generateAdapter = true)
data class SingleIdeaResponse(
    @Json(name = "success") val success: Boolean = true,
    @Json(name = "post") val post: SourcingIdea? = null,
    @Json(name = "data") val data: SourcingIdea? = null,
    @Json(name = "item") val item: SourcingIdea? = null,
    @Json(name = "id") val id: String? = null
) {
    /**
     * Order decides: post beats data, which beats item; the result is null only when all three are
     * missing.
     */
    val idea: SourcingIdea? get() {
        return post ?: data ?: item
    }
}
