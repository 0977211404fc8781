/*
 * Moshi-decoded list response whose ideas may arrive under items, data or posts, each defaulting
 * to empty.
 */
package com.example.core.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IdeasListResponse(
    @Json(name = "success") val success: Boolean = true,
    @Json(name = "count") val count: Int = 0,
    @Json(name = "total") val total: Int = 0,
    @Json(name = "items") val items: List<SourcingIdea> = emptyList(),
    @Json(name = "data") val data: List<SourcingIdea> = emptyList(),
    @Json(name = "posts") val posts: List<SourcingIdea> = emptyList()
) {
    /**
     * Picks the first non-empty of items, data, then posts; when all are empty, the empty posts
     * list is returned.
     */
    val list: List<SourcingIdea> get() = if (items.isNotEmpty()) items else if (data.isNotEmpty()) data else posts
}
