/*
 * Upvotes the question held in activeQ by its displayId, after the same sign-in and block checks
 * that UpvoteQuestionTask makes.
 */
package com.example

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.example.core.localization.AppLanguage
import com.example.core.model.CommunityQuestion
import com.example.core.model.UserProfile

class UpvoteActiveQuestionTask(
    private val activity: MainActivity,
    val activeQ: CommunityQuestion,
    private val currentUser: State<UserProfile?>,
    private val showAuthDialog: MutableState<Boolean>,
    private val language: State<AppLanguage>,
    private val blockedDialogReason: MutableState<String?>
) {
    suspend operator fun invoke() {
        // Signed-out users only get the auth dialog.
        if (currentUser.value == null) {
            showAuthDialog.value = true
            return
        }
        if (activity.checkNotBlockedOrAlert(currentUser, language, blockedDialogReason)) {
            try {
                activity.repository.upvoteCommunityQuestion(activeQ.displayId)
            } catch (e: Exception) {
                // Any repository failure, blocked or not, shows its message through the
                // blocked-dialog state.
                blockedDialogReason.value = e.message
            }
        }
    }
}
