package com.example

import androidx.compose.runtime.MutableState
import com.example.core.data.UserBlockedException

/**
 * Likes the idea; a block reason or any other failure message is shown in the blocked dialog.
 */
suspend fun toggleIdeaReactionAndShowReason(
    activity: MainActivity,
    ideaId: String,
    blockedDialogReason: MutableState<String?>
) {
    try {
        activity.repository.toggleIdeaReaction(ideaId, true)
    } catch (e: UserBlockedException) {
        blockedDialogReason.value = e.reason
    } catch (e: Exception) {
        blockedDialogReason.value = e.message
    }
}
