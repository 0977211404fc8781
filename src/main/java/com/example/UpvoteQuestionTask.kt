/*
 * Upvotes a community question by id, but only once the user is signed in and passes the block
 * check. Any failure becomes the blocked-dialog message.
 */
package com.example

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.example.core.localization.AppLanguage
import com.example.core.model.UserProfile

class UpvoteQuestionTask(
    private val activity: MainActivity,
    private val currentUser: State<UserProfile?>,
    private val showAuthDialog: MutableState<Boolean>,
    private val language: State<AppLanguage>,
    private val blockedDialogReason: MutableState<String?>
) {
    suspend operator fun invoke(qId: String) {
        // A signed-out user only gets the auth dialog, and no upvote is sent.
        if (currentUser.value == null) {
            showAuthDialog.value = true
            return
        }
        // A false result skips the upvote, and no message is set here.
        if (activity.checkNotBlockedOrAlert(currentUser, language, blockedDialogReason)) {
            try {
                activity.repository.upvoteCommunityQuestion(qId)
            } catch (e: Exception) {
                blockedDialogReason.value = e.message
            }
        }
    }
}
