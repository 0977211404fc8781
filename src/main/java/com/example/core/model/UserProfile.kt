/*
 * Holds a user record that Moshi decodes from JSON, with a default for every field so absent keys
 * fall back to empty strings, a "user" role or an "active" status. Its getters work out an avatar,
 * the saved item ids and admin rights, and they recompute on every read.
 */
package com.example.core.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The saved lists are typed List<Any?> because an entry can arrive as a plain string or as a JSON
 * object, which Moshi decodes into a Map.
 */
@JsonClass(generateAdapter = true)
data class UserProfile(
    @Json(name = "id") val id: String = "",
    @Json(name = "name") val name: String = "",
    @Json(name = "email") val email: String = "",
    @Json(name = "role") val role: String = "user",
    @Json(name = "isBlocked") val isBlocked: Boolean = false,
    @Json(name = "restrictedReason") val restrictedReason: String = "",
    @Json(name = "status") val status: String = "active",
    @Json(name = "district") val district: String = "ঢাকা",
    @Json(name = "division") val division: String = "ঢাকা",
    @Json(name = "bio") val bio: String = "",
    @Json(name = "area") val area: String = "",
    @Json(name = "phone") val phone: String = "",
    @Json(name = "avatar") val avatar: String = "",
    @Json(name = "image") val image: String? = null,
    @Json(name = "picture") val picture: String? = null,
    @Json(name = "photoURL") val photoURL: String? = null,
    @Json(name = "savedPosts") val rawSavedPosts: List<Any?>? = null,
    @Json(name = "savedIdeas") val rawSavedIdeas: List<Any?>? = null,
    @Json(name = "bookmarks") val rawBookmarks: List<Any?>? = null
) {
    // First valid URL among the avatar fields, otherwise the raw avatar value
    val effectiveAvatar: String
        get() = listOf(avatar, image, picture, photoURL)
            .firstOrNull { it != null && isValidAvatarUrl(it) } ?: avatar

    // Saved entries may be plain id strings or objects carrying an id under one of several keys
    val extractedSavedIds: List<String>
        get() {
            // A null list counts as empty, and the order is posts, then ideas, then bookmarks, so
            // distinct() keeps each id where it first appears.
            val allRaw = (rawSavedPosts ?: emptyList<Any>()) +
                    (rawSavedIdeas ?: emptyList<Any>()) +
                    (rawBookmarks ?: emptyList<Any>())
            // The "id" key is tried before "_id", "postId" and "ideaId", and blank or non-string,
            // non-map entries are dropped. For example, ["a", {"_id":"b"}] plus [{"id":"a"}] gives
            // ["a","b"].
            return allRaw.mapNotNull { raw ->
                when (raw) {
                    is String -> raw.ifBlank { null }
                    is Map<*, *> -> (raw["id"] ?: raw["_id"] ?: raw["postId"] ?: raw["ideaId"])
                        ?.toString()?.ifBlank { null }
                    else -> null
                }
            }.distinct()
        }

    /**
     * The role check ignores case, and a match on the fixed email grants admin whatever the role,
     * isBlocked or status.
     */
    val isAdmin: Boolean
        get() = role.equals("admin", ignoreCase = true) || 
                email.equals("owner@example.com", ignoreCase = true)
}
