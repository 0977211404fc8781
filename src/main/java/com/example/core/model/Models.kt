/*
 * Filters placeholder avatar URLs and counts comments together with every level of nested replies.
 */
package com.example.core.model

/**
 * Validate if the given avatar URL refers to a real user-uploaded image.
 * 
 * Rejects:
 * - null
 * - empty or blank strings
 * - '/images/avatars/default.jpg'
 * - Paths ending with '/default.jpg' or '/default.png'
 * - Paths containing 'default-avatar' or '/avatars/default'
 * - Paths ending with '.svg'
 */
fun isValidAvatarUrl(url: String?): Boolean {
    if (url.isNullOrBlank()) return false
    
    // Trimming and lowercasing first makes every check below case-insensitive, so "
    // /Avatars/DEFAULT.PNG" is rejected.
    val lowercaseUrl = url.trim().lowercase()
    
    if (lowercaseUrl == "/images/avatars/default.jpg") {
        return false
    }
    
    if (lowercaseUrl.endsWith("/default.jpg") || lowercaseUrl.endsWith("/default.png")) {
        return false
    }
    
    if (lowercaseUrl.contains("default-avatar") || lowercaseUrl.contains("/avatars/default")) {
        return false
    }
    
    if (lowercaseUrl.endsWith(".svg")) {
        return false
    }
    
    return true
}

/** The same check, called on the URL itself. */
@JvmName("isValidAvatarUrlOf")
fun String?.isValidAvatarUrl(): Boolean = isValidAvatarUrl(this)

/**
 * Depth-first sum where each comment counts once plus its replies' total, e.g. one comment with
 * two replies, one of which has its own reply, gives 4.
 */
private fun countRec(list: List<CommentItem>): Int {
    var count = 0
    for (c in list) {
        count += 1
        count += countRec(c.replies)
    }
    return count
}

/**
 * Recursively counts a list of comments and ALL nested replies.
 */
fun List<CommentItem>.totalCommentsAndRepliesCount(): Int = countRec(this)
