/*
 * Deletes a reply through the same comment-delete callback, keyed by the reply's displayId; only
 * UserBlockedException is swallowed.
 */
package com.example.ui.screens

import com.example.core.data.UserBlockedException
import com.example.core.model.CommentItem

internal suspend fun deleteReply(
    onDeleteComment: suspend (replyId: String) -> Unit,
    reply: CommentItem,
) {
    try {
        onDeleteComment(reply.displayId)
    } catch (e: UserBlockedException) {
        // Blocked users: the delete is silently ignored.
    }
}
