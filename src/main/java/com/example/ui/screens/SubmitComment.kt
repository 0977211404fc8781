/*
 * Sends a comment through the callback, ignoring the returned CommentItem and swallowing only
 * UserBlockedException.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

import com.example.core.data.UserBlockedException
import com.example.core.model.CommentItem

internal suspend fun submitComment(
    onAddComment: suspend (text: String) -> CommentItem,
    toSend: String,
    isSubmittingComment: MutableState<Boolean>,
) {
    try {
        onAddComment(toSend)
    } catch (e: UserBlockedException) {
        // Blocked users: the comment is silently dropped.
    } finally {
        // Runs on success, on a block, and on any other failure, so the submitting flag never
        // stays true.
        isSubmittingComment.value = false
    }
}
