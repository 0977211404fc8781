/*
 * Decodes a poster's profile with a Moshi-generated adapter, filling absent keys from the
 * constructor defaults; effectiveAvatar then picks one avatar source from three candidate
 * fields, each checked by isValidAvatarUrl.
 */
package com.example.core.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Poster details: display name, role, verification status and avatar sources.
 */
@JsonClass(generateAdapter = true)
data class UserPoster(
    @Json(name = "name") val name: String = "উদ্যোক্তা",
    @Json(name = "role") val role: String = "Member",
    @Json(name = "isVerifiedUser") val isVerifiedUser: Boolean = true,
    @Json(name = "avatarUrl") val avatarUrl: String? = null,
    @Json(name = "avatar") val avatar: String? = null,
    @Json(name = "image") val image: String? = null
) {
    /**
     * Returns the first of avatarUrl, avatar and image that is a valid avatar URL, or null.
     */
    val effectiveAvatar: String? get() {
        // A field that is null or fails isValidAvatarUrl is skipped, so a rejected avatarUrl still
        // lets a valid avatar or image win.
        return avatarUrl?.takeIf { isValidAvatarUrl(it) }
            ?: avatar?.takeIf { isValidAvatarUrl(it) }
            ?: image?.takeIf { isValidAvatarUrl(it) }
    }
}
