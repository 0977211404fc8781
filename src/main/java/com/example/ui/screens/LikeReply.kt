/*
 * Likes a reply via the comment-like callback using its displayId; every Exception from it is
 * discarded.
 */
package com.example.ui.screens

import com.example.core.model.CommentItem

internal suspend fun likeReply(
    onLikeComment: suspend (replyId: String) -> Unit,
    reply: CommentItem,
) {
    try {
        onLikeComment(reply.displayId)
    } catch (e: Exception) {
        // Any failure of the like toggle is ignored.
    }
}
