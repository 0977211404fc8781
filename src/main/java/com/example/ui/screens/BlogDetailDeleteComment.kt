/*
 * Deletes one comment by passing its displayId to the suspend callback.
 */
package com.example.ui.screens

import com.example.core.data.UserBlockedException
import com.example.core.model.CommentItem

internal class BlogDetailDeleteComment(
    private val onDeleteComment: suspend (String) -> Unit,
    private val comment: CommentItem
) {
    /**
     * Only UserBlockedException is caught; other exceptions propagate.
     */
    suspend fun submit() { try { onDeleteComment(comment.displayId) } catch (e: UserBlockedException) { /* blocked users are ignored */ } }
}
