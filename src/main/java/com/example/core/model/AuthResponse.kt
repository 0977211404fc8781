/*
 * Holds the reply to signup, login, Google login and profile calls: a token under one of two keys,
 * an optional refresh token, and the user under "user" or "data". A profile update and a login
 * produce the same model.
 */
package com.example.core.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthResponse(
    @Json(name = "success") val success: Boolean = true,
    @Json(name = "message") val message: String? = null,
    @Json(name = "token") val token: String? = null,
    @Json(name = "accessToken") val accessToken: String? = null,
    @Json(name = "refreshToken") val refreshToken: String? = null,
    @Json(name = "user") val user: UserProfile? = null,
    @Json(name = "data") val data: UserProfile? = null
) {
    val profile: UserProfile? get() = user ?: data

    val effectiveToken: String? get() = token ?: accessToken
}
