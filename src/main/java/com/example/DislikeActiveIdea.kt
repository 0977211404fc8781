/*
 * Toggles the dislike on the shown idea, behind the same sign-in and checkNotBlockedOrAlert guards
 * as liking, then sends the reaction with the flag false.
 */
package com.example

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.example.core.data.UserBlockedException
import com.example.core.localization.AppLanguage
import com.example.core.model.SourcingIdea
import com.example.core.model.UserProfile
import kotlinx.coroutines.CancellationException

suspend fun MainActivity.dislikeActiveIdea(activeIdea: SourcingIdea, currentUser: State<UserProfile?>, showAuthDialog: MutableState<Boolean>, language: State<AppLanguage>, blockedDialogReason: MutableState<String?>) {
    // A signed-out user only gets the auth dialog; no reaction call is made.
    if (currentUser.value == null) { showAuthDialog.value = true; return }
    if (!checkNotBlockedOrAlert(currentUser, language, blockedDialogReason)) return
    try {
        // False is the only difference from liking; failures still land in the dialog reason.
        repository.toggleIdeaReaction(activeIdea.displayId, false)
    } catch (e: CancellationException) { throw e
    } catch (e: UserBlockedException) { blockedDialogReason.value = e.reason
    } catch (e: Exception) { blockedDialogReason.value = e.message }
}
