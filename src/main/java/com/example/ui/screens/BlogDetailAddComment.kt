/*
 * Sends the stored text through the suspend callback, then clears the shared submitting flag.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

import com.example.core.data.UserBlockedException

internal class BlogDetailAddComment(
    private val onAddComment: suspend (String) -> Unit,
    private val toSend: String,
    private val isSubmitting: MutableState<Boolean>
) {
    suspend fun submit() {
        try {
            onAddComment(toSend)
        } catch (e: UserBlockedException) {
            // Blocked users are ignored
        } finally {
            // This sits in finally, so the flag resets even when the callback throws.
            isSubmitting.value = false
        }
    }
}
