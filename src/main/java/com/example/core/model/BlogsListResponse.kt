/*
 * Holds one page of blogs from the list endpoints. The blogs may arrive under "items", "data" or
 * "blogs", and list picks the first of those that is not empty.
 */
package com.example.core.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BlogsListResponse(
    @Json(name = "success") val success: Boolean = true,
    @Json(name = "count") val count: Int = 0,
    @Json(name = "total") val total: Int = 0,
    @Json(name = "items") val items: List<BlogItem> = emptyList(),
    @Json(name = "data") val data: List<BlogItem> = emptyList(),
    @Json(name = "blogs") val blogs: List<BlogItem> = emptyList()
) {
    val list: List<BlogItem> get() = if (items.isNotEmpty()) items else if (data.isNotEmpty()) data else blogs
}
