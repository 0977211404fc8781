/*
 * Deletes one comment from the active idea and returns Unit. Repository failures become dialog
 * text instead of exceptions.
 */
package com.example

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.core.data.UserBlockedException
import com.example.core.localization.AppLanguage
import com.example.core.model.SourcingIdea
import com.example.core.model.UserProfile

suspend fun MainActivity.deleteCommentSuspend(
    activeIdea: SourcingIdea,
    currentUser: State<UserProfile?>,
    language: State<AppLanguage>,
    blockedDialogReason: MutableState<String?>,
    commentId: String
) {
    // Deletion is gated by the block check alone, and a false result returns before the repository
    // is called.
    if (!checkNotBlockedOrAlert(currentUser, language, blockedDialogReason)) return
    try {
        repository.deleteComment(activeIdea.displayId, commentId)
    } catch (e: UserBlockedException) {
        // Block reasons and generic error messages share this one dialog state.
        blockedDialogReason.value = e.reason
    } catch (e: Exception) {
        blockedDialogReason.value = e.message
    }
}
