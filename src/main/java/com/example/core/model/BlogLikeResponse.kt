/*
 * Holds the reply to a blog like toggle: the new like count and whether the caller now likes the
 * blog, sent as "likedByMe" or "liked".
 */
package com.example.core.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BlogLikeResponse(
    @Json(name = "success") val success: Boolean = true,
    @Json(name = "message") val message: String? = null,
    @Json(name = "likesCount") val likesCount: Int = 0,
    @Json(name = "likedByMe") val likedByMe: Boolean? = null,
    @Json(name = "liked") val liked: Boolean? = null
) {
    val isLiked: Boolean? get() = likedByMe ?: liked
}
