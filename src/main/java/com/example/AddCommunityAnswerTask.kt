/*
 * Posts an answer to the question held in activeQ, addressed by its displayId, once the user is
 * signed in and passes checkNotBlockedOrAlert.
 */
package com.example

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.example.core.localization.AppLanguage
import com.example.core.model.CommunityQuestion
import com.example.core.model.UserProfile

class AddCommunityAnswerTask(
    private val activity: MainActivity,
    val activeQ: CommunityQuestion,
    private val currentUser: State<UserProfile?>,
    private val showAuthDialog: MutableState<Boolean>,
    private val language: State<AppLanguage>,
    private val blockedDialogReason: MutableState<String?>
) {
    suspend operator fun invoke(ansContent: String) {
        // Without a user the answer is dropped and the auth dialog opens.
        if (currentUser.value == null) {
            showAuthDialog.value = true
            return
        }
        if (activity.checkNotBlockedOrAlert(currentUser, language, blockedDialogReason)) {
            try {
                activity.repository.addCommunityAnswer(activeQ.displayId, ansContent)
            } catch (e: Exception) {
                // Errors are not rethrown, and their message goes to the blocked-dialog state.
                blockedDialogReason.value = e.message
            }
        }
    }
}
