package com.example

import androidx.compose.runtime.MutableState

/**
 * Likes the idea; any failure message is shown in the blocked dialog.
 */
suspend fun toggleIdeaReactionAndShowError(
    activity: MainActivity,
    ideaId: String,
    blockedDialogReason: MutableState<String?>
) {
    try {
        activity.repository.toggleIdeaReaction(ideaId, true)
    } catch (e: Exception) {
        blockedDialogReason.value = e.message
    }
}
