/*
 * Likes a comment by its displayId; any other Exception the callback throws is discarded here,
 * while cancellation passes on.
 */
package com.example.ui.screens

import com.example.core.model.CommentItem
import kotlinx.coroutines.CancellationException

internal class BlogDetailLikeComment(
    private val onLikeComment: suspend (String) -> Unit,
    private val comment: CommentItem
) {
    suspend fun submit() { try { onLikeComment(comment.displayId) } catch (e: CancellationException) { throw e } catch (e: Exception) {} }
}
