/*
 * Creates a community question and returns what the repository produced. Every failure reaches the
 * caller as a thrown exception rather than a dialog message. The sign-in check and then the block
 * check must both pass before the repository is called.
 */
package com.example

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.example.core.data.UserBlockedException
import com.example.core.localization.AppLanguage
import com.example.core.model.CommunityQuestion
import com.example.core.model.UserProfile

class CreateQuestionTask(
    private val activity: MainActivity,
    private val currentUser: State<UserProfile?>,
    private val showAuthDialog: MutableState<Boolean>,
    private val language: State<AppLanguage>,
    private val blockedDialogReason: MutableState<String?>
) {
    suspend operator fun invoke(title: String, desc: String, district: String, budget: Double, category: String): CommunityQuestion {
        // Signed-out users see the auth dialog, and the call still fails.
        if (currentUser.value == null) {
            showAuthDialog.value = true
            throw IllegalStateException("Login required")
        }
        if (!activity.checkNotBlockedOrAlert(currentUser, language, blockedDialogReason)) {
            throw UserBlockedException()
        }
        // A null repository result becomes an IllegalStateException, so a returned question is
        // never null.
        return activity.repository.createCommunityQuestion(title, desc, district, budget, category) ?: throw IllegalStateException("Failed to create question")
    }
}
