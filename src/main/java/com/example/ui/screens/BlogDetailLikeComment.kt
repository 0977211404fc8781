/*
 * Likes a comment by its displayId; any Exception the callback throws is discarded here.
 */
package com.example.ui.screens

import com.example.core.model.CommentItem

internal class BlogDetailLikeComment(
    private val onLikeComment: suspend (String) -> Unit,
    private val comment: CommentItem
) {
    suspend fun submit() { try { onLikeComment(comment.displayId) } catch (e: Exception) {} }
}
