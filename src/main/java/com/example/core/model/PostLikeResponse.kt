/*
 * Moshi model of a reaction result carrying like and dislike counts, with true, zero or null
 * defaults for missing keys.
 */
package com.example.core.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostLikeResponse(
    @Json(name = "success") val success: Boolean = true,
    @Json(name = "likesCount") val likesCount: Int = 0,
    @Json(name = "dislikesCount") val dislikesCount: Int = 0,
    @Json(name = "userReaction") val userReaction: String? = null
)
