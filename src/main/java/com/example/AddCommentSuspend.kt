/*
 * Posts a top-level comment on the active idea and returns the repository's CommentItem. Every
 * refusal throws instead of returning, so callers must catch.
 */
package com.example

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.core.data.UserBlockedException
import com.example.core.localization.AppLanguage
import com.example.core.model.CommentItem
import com.example.core.model.SourcingIdea
import com.example.core.model.UserProfile

suspend fun MainActivity.addCommentSuspend(
    activeIdea: SourcingIdea,
    currentUser: State<UserProfile?>,
    showAuthDialog: MutableState<Boolean>,
    language: State<AppLanguage>,
    blockedDialogReason: MutableState<String?>,
    comment: String
): CommentItem {
    // A missing user opens the sign-in dialog and aborts before anything reaches the repository.
    if (currentUser.value == null) { showAuthDialog.value = true; throw IllegalStateException("Login required") }
    if (!checkNotBlockedOrAlert(currentUser, language, blockedDialogReason)) {
        throw UserBlockedException()
    }
    return try {
        repository.addCommentToIdea(activeIdea.displayId, comment)
    } catch (e: UserBlockedException) {
        // The block reason from the repository is kept for the dialog, then rethrown so the caller
        // still sees the failure.
        blockedDialogReason.value = e.reason
        throw e
    }
}
