/*
 * Likes the shown idea only for a signed-in user who passes checkNotBlockedOrAlert, sending the
 * reaction with the flag true under its displayId and putting failures into the dialog reason.
 */
package com.example

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.example.core.data.UserBlockedException
import com.example.core.localization.AppLanguage
import com.example.core.model.SourcingIdea
import com.example.core.model.UserProfile
import kotlinx.coroutines.CancellationException

suspend fun MainActivity.likeActiveIdea(activeIdea: SourcingIdea, currentUser: State<UserProfile?>, showAuthDialog: MutableState<Boolean>, language: State<AppLanguage>, blockedDialogReason: MutableState<String?>) {
    // Sign-in is checked first, so checkNotBlockedOrAlert never receives a null user.
    if (currentUser.value == null) { showAuthDialog.value = true; return }
    if (!checkNotBlockedOrAlert(currentUser, language, blockedDialogReason)) return
    try {
        // The reaction is keyed by displayId, not any other idea field.
        repository.toggleIdeaReaction(activeIdea.displayId, true)
    } catch (e: CancellationException) { throw e
    } catch (e: UserBlockedException) { blockedDialogReason.value = e.reason
    } catch (e: Exception) { blockedDialogReason.value = e.message }
}
