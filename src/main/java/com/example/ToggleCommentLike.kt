/*
 * Toggles a like on one comment once the sign-in and block checks pass, sending the repository
 * both the comment id and the owning blog's effectiveSlug.
 */
package com.example

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.example.core.data.UserBlockedException
import com.example.core.localization.AppLanguage
import com.example.core.model.BlogItem
import com.example.core.model.UserProfile
import kotlinx.coroutines.CancellationException

suspend fun toggleCommentLike(
    activity: MainActivity,
    activeBlog: BlogItem,
    currentUser: State<UserProfile?>,
    showAuthDialog: MutableState<Boolean>,
    language: State<AppLanguage>,
    blockedDialogReason: MutableState<String?>,
    commentId: String
) {
    // With no profile loaded, the user is sent to the auth dialog instead of liking.
    if (currentUser.value == null) {
        showAuthDialog.value = true
        return
    }
    if (!activity.checkNotBlockedOrAlert(currentUser, language, blockedDialogReason)) return
    try {
        activity.repository.toggleCommentLike(
            commentId = commentId,
            blogKey = activeBlog.effectiveSlug
        )
    } catch (e: CancellationException) {
        throw e
    } catch (e: UserBlockedException) {
        blockedDialogReason.value = e.reason
    } catch (e: Exception) {
        // Other failures reuse the same dialog state and fill it with the exception message.
        blockedDialogReason.value = e.message
    }
}
