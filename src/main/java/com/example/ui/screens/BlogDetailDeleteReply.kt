/*
 * Deletes a reply through the comment-deletion callback, keyed by the reply's displayId.
 */
package com.example.ui.screens

import com.example.core.data.UserBlockedException
import com.example.core.model.CommentItem

internal class BlogDetailDeleteReply(
    private val onDeleteComment: suspend (String) -> Unit,
    private val reply: CommentItem
) {
    /**
     * UserBlockedException is swallowed; other exceptions propagate.
     */
    suspend fun submit() { try { onDeleteComment(reply.displayId) } catch (e: UserBlockedException) { /* blocked users are ignored */ } }
}
