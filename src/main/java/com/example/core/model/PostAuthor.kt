/*
 * Moshi model of a post author whose avatar may arrive under several alternative JSON keys;
 * effectiveAvatar picks one usable image.
 */
package com.example.core.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostAuthor(
    @Json(name = "id") val id: String? = null,
    @Json(name = "_id") val _id: String? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "email") val email: String? = null,
    @Json(name = "avatar") val avatar: String? = null,
    @Json(name = "image") val image: String? = null,
    @Json(name = "picture") val picture: String? = null,
    @Json(name = "photoURL") val photoURL: String? = null,
    @Json(name = "avatarUrl") val avatarUrl: String? = null,
    @Json(name = "role") val role: String? = null
) {
    /**
     * Returns the first field, in the order avatar, image, picture, photoURL, avatarUrl, that
     * passes isValidAvatarUrl; a default or SVG avatar falls through to image, and null means none
     * qualified.
     */
    val effectiveAvatar: String? get() {
        return when {
            avatar?.let { isValidAvatarUrl(it) } == true -> avatar
            image?.let { isValidAvatarUrl(it) } == true -> image
            picture?.let { isValidAvatarUrl(it) } == true -> picture
            photoURL?.let { isValidAvatarUrl(it) } == true -> photoURL
            avatarUrl?.let { isValidAvatarUrl(it) } == true -> avatarUrl
            else -> null
        }
    }
}
