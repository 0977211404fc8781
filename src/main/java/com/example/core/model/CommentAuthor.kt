/*
 * The author of a comment, built by CommentItem from an embedded author or user object and by
 * JsonResponseParser from a comment's flat author fields.
 */
package com.example.core.model

data class CommentAuthor(
    val id: String? = null,
    val _id: String? = null,
    val userId: String? = null,
    val name: String? = null,
    val avatar: String? = null,
) {
    /** The avatar, or null when it is a placeholder that isValidAvatarUrl rejects. */
    val effectiveAvatar: String?
        get() = avatar?.takeIf { isValidAvatarUrl(it) }
}
