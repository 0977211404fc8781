/*
 * Holds one comment decoded by Moshi from payloads that may name the same fact under different
 * keys, each key kept in its own nullable field. The computed properties below pick the first
 * usable value in a fixed order. The author and user keys are typed Any? so an object, a plain
 * string or nothing can decode. Every derived property is rebuilt on each read, with nothing
 * cached.
 */
package com.example.core.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommentItem(
    @Json(name = "id") val id: String? = null,
    @Json(name = "_id") val _id: String? = null,
    @Json(name = "postId") val postId: String? = null,
    @Json(name = "parentId") val parentId: String? = null,
    @Json(name = "author") val rawAuthor: Any? = null,
    @Json(name = "user") val rawUser: Any? = null,
    @Json(name = "userName") val userName: String? = "",
    @Json(name = "authorName") val authorName: String? = "",
    @Json(name = "authorEmail") val authorEmail: String? = null,
    @Json(name = "userId") val userId: String? = null,
    @Json(name = "authorId") val authorId: String? = null,
    @Json(name = "avatar") val avatar: String? = null,
    @Json(name = "authorAvatar") val authorAvatar: String? = null,
    @Json(name = "userAvatar") val userAvatar: String? = null,
    @Json(name = "image") val image: String? = null,
    @Json(name = "picture") val picture: String? = null,
    @Json(name = "photoURL") val photoURL: String? = null,
    @Json(name = "text") val text: String? = "",
    @Json(name = "content") val content: String? = "",
    @Json(name = "comment") val comment: String? = "",
    @Json(name = "body") val body: String? = "",
    @Json(name = "message") val message: String? = "",
    @Json(name = "likesCount") val likesCount: Int = 0,
    @Json(name = "likedByMe") val likedByMe: Boolean = false,
    @Json(name = "replies") val replies: List<CommentItem> = emptyList(),
    @Json(name = "createdAt") val createdAt: String? = null,
) {
    // Moshi decodes an untyped JSON object as a Map and a string as a String. Map lookups try id
    // then _id, three name keys and five avatar keys, and the first non-null of each wins. A blank
    // string author yields null here.
    val author: CommentAuthor?
        get() = when (val raw = rawAuthor) {
            is CommentAuthor -> raw
            is Map<*, *> -> CommentAuthor(
                id = raw["id"]?.toString() ?: raw["_id"]?.toString(),
                name = raw["name"]?.toString() ?: raw["userName"]?.toString() ?: raw["fullName"]?.toString(),
                avatar = raw["avatar"]?.toString() ?: raw["image"]?.toString() ?: raw["picture"]?.toString() ?: raw["photoURL"]?.toString() ?: raw["avatarUrl"]?.toString()
            )
            is String -> if (raw.isNotBlank()) CommentAuthor(name = raw) else null
            else -> {
                // This branch is reached only when rawAuthor is null or some other type, such as a
                // number. So user is only a fallback and is never merged with author.
                val rawUserObj = rawUser
                when (rawUserObj) {
                    is CommentAuthor -> rawUserObj
                    is Map<*, *> -> CommentAuthor(
                        id = rawUserObj["id"]?.toString() ?: rawUserObj["_id"]?.toString(),
                        name = rawUserObj["name"]?.toString() ?: rawUserObj["userName"]?.toString() ?: rawUserObj["fullName"]?.toString(),
                        avatar = rawUserObj["avatar"]?.toString() ?: rawUserObj["image"]?.toString() ?: rawUserObj["picture"]?.toString() ?: rawUserObj["photoURL"]?.toString() ?: rawUserObj["avatarUrl"]?.toString()
                    )
                    is String -> if (rawUserObj.isNotBlank()) CommentAuthor(name = rawUserObj) else null
                    else -> null
                }
            }
        }

    // id is used only when it is non-blank; _id is returned as it stands, and "" when both are
    // null.
    val displayId: String
        get() = id?.takeIf { it.isNotBlank() } ?: _id ?: ""

    // Example: userName "" and author {"name":"A"} gives "A". When all three sources are blank,
    // the fixed label below is returned.
    val displayAuthor: String
        get() = userName?.takeIf { it.isNotBlank() }
            ?: author?.name?.takeIf { it.isNotBlank() }
            ?: authorName?.takeIf { it.isNotBlank() }
            ?: "উদ্যোক্তা পাঠক"

    // The author's effectiveAvatar comes first. Each flat field must pass isValidAvatarUrl, and
    // the result is null when none does.
    val displayAvatar: String?
        get() = author?.effectiveAvatar
            ?: avatar?.takeIf { isValidAvatarUrl(it) }
            ?: authorAvatar?.takeIf { isValidAvatarUrl(it) }
            ?: userAvatar?.takeIf { isValidAvatarUrl(it) }
            ?: image?.takeIf { isValidAvatarUrl(it) }
            ?: picture?.takeIf { isValidAvatarUrl(it) }
            ?: photoURL?.takeIf { isValidAvatarUrl(it) }

    // Returns the first non-blank of five text keys, or "" when all are blank or null.
    val displayContent: String
        get() = text?.takeIf { it.isNotBlank() }
            ?: content?.takeIf { it.isNotBlank() }
            ?: comment?.takeIf { it.isNotBlank() }
            ?: body?.takeIf { it.isNotBlank() }
            ?: message?.takeIf { it.isNotBlank() }
            ?: ""

    // Explicit id fields take precedence over the author object's ids. The result is null rather
    // than "" when every source is blank.
    val effectiveUserId: String?
        get() = userId?.takeIf { it.isNotBlank() }
            ?: authorId?.takeIf { it.isNotBlank() }
            ?: author?.id?.takeIf { it.isNotBlank() }
            ?: author?._id?.takeIf { it.isNotBlank() }
}
