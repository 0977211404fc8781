/*
 * Posts a reply to a parent comment through a four-String suspend callback, then clears the shared
 * reply-submitting flag.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

import com.example.core.data.UserBlockedException

internal class BlogDetailReplyComment(
    private val onReplyComment: suspend (String, String, String, String) -> Unit,
    private val parentId: String, private val parentAuthorId: String,
    private val parentAuthorName: String, private val toSend: String,
    private val isSubmittingReply: MutableState<Boolean>
) {
    suspend fun submit() {
        try {
            // All four arguments are Strings, so reordering them would still compile.
            onReplyComment(parentId, parentAuthorId, parentAuthorName, toSend)
        } catch (e: UserBlockedException) {
            // Blocked users are ignored
        } finally {
            isSubmittingReply.value = false
        }
    }
}
