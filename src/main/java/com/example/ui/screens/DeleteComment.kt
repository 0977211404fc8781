/*
 * Deletes a comment by passing its displayId to the callback; UserBlockedException is swallowed,
 * while other failures propagate to the caller.
 */
package com.example.ui.screens

import com.example.core.data.UserBlockedException
import com.example.core.model.CommentItem

internal suspend fun deleteComment(
    onDeleteComment: suspend (commentId: String) -> Unit,
    comment: CommentItem,
) {
    try {
        onDeleteComment(comment.displayId)
    } catch (e: UserBlockedException) {
        // Blocked users: the delete is silently ignored.
    }
}
