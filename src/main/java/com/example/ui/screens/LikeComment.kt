/*
 * Likes a comment by its displayId and discards every Exception, unlike the delete helpers that
 * catch only UserBlockedException.
 */
package com.example.ui.screens

import com.example.core.model.CommentItem

internal suspend fun likeComment(
    onLikeComment: suspend (commentId: String) -> Unit,
    comment: CommentItem,
) {
    try {
        onLikeComment(comment.displayId)
    } catch (e: Exception) {
        // Any failure of the like toggle is ignored.
    }
}
