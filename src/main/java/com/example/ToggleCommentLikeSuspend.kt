/*
 * Toggles a like on one comment, scoped by the active idea's display id. Unlike posting, every
 * refusal just returns. Exceptions from the repository are absorbed into the dialog state.
 */
package com.example

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.core.data.UserBlockedException
import com.example.core.localization.AppLanguage
import com.example.core.model.SourcingIdea
import com.example.core.model.UserProfile

suspend fun MainActivity.toggleCommentLikeSuspend(
    activeIdea: SourcingIdea,
    currentUser: State<UserProfile?>,
    showAuthDialog: MutableState<Boolean>,
    language: State<AppLanguage>,
    blockedDialogReason: MutableState<String?>,
    commentId: String
) {
    // With no signed-in user, the sign-in dialog is requested and nothing is toggled.
    if (currentUser.value == null) { showAuthDialog.value = true; return }
    if (!checkNotBlockedOrAlert(currentUser, language, blockedDialogReason)) return

    // Failures are shown in the blocked dialog instead of being rethrown
    try {
        repository.toggleCommentLike(commentId, activeIdea.displayId)
    } catch (e: UserBlockedException) {
        blockedDialogReason.value = e.reason
    } catch (e: Exception) {
        // Any other failure shows its message, which may be null.
        blockedDialogReason.value = e.message
    }
}
