/*
 * Makes one viewer-state request for a post, using the caller's credentials.
 */
package com.example.core.data

// Returns the post id when the server reports the post as saved, otherwise null.
internal suspend fun AppRepository.checkPostSaved(
    postId: String,
    token: String,
    cookie: String,
    userId: String,
    userEmail: String,
): String? {
    return try {
        val resp = api.getPostViewerState(postId, token, cookie, userId, userEmail)
        // An unsuccessful response, a missing body or a saved flag that is not true all give null.
        if (resp.isSuccessful && resp.body()?.saved == true) postId else null
    } catch (e: Exception) { null }
}
