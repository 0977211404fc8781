/*
 * Deletes a post by id, storing any failure in the dialog state.
 */
package com.example

import androidx.compose.runtime.MutableState
import com.example.core.data.UserBlockedException

suspend fun MainActivity.deletePost(postId: String, blockedDialogReason: MutableState<String?>) {
    try {
        repository.deletePost(postId)
    } catch (e: UserBlockedException) {
        // This catch comes before the general one so that a block stores its reason instead of its
        // message.
        blockedDialogReason.value = e.reason
    } catch (e: Exception) {
        blockedDialogReason.value = e.message
    }
}
