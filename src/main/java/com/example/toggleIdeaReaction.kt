/*
 * Toggles a reaction on one idea through the repository; any exception becomes a message in the
 * dialog state instead of propagating.
 */
package com.example

import androidx.compose.runtime.MutableState
import com.example.core.data.UserBlockedException

suspend fun MainActivity.toggleIdeaReaction(ideaId: String, blockedDialogReason: MutableState<String?>) {
    try {
        repository.toggleIdeaReaction(ideaId, true)
    } catch (e: UserBlockedException) {
        blockedDialogReason.value = e.reason
    } catch (e: Exception) {
        blockedDialogReason.value = e.message
    }
}
