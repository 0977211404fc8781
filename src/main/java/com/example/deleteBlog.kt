/*
 * Deletes a blog by slug through the repository, reporting failures through the dialog state
 * rather than throwing.
 */
package com.example

import androidx.compose.runtime.MutableState
import com.example.core.data.UserBlockedException

suspend fun MainActivity.deleteBlog(blogSlug: String, blockedDialogReason: MutableState<String?>) {
    try {
        repository.deleteBlog(blogSlug)
    } catch (e: UserBlockedException) {
        blockedDialogReason.value = e.reason
    } catch (e: Exception) {
        // e.message may be null, which sets the state to null.
        blockedDialogReason.value = e.message
    }
}
