/*
 * Toggles the signed-in user's reaction on a blog through the repository, keyed by the blog's
 * effectiveSlug, and reports failures through Compose state instead of throwing.
 */
package com.example

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.example.core.data.UserBlockedException
import com.example.core.localization.AppLanguage
import com.example.core.model.BlogItem
import com.example.core.model.UserProfile

suspend fun toggleBlogReaction(
    activity: MainActivity,
    activeBlog: BlogItem,
    currentUser: State<UserProfile?>,
    showAuthDialog: MutableState<Boolean>,
    language: State<AppLanguage>,
    blockedDialogReason: MutableState<String?>
) {
    // A signed-out user only gets the auth dialog, and neither the block check nor the repository
    // call runs.
    if (currentUser.value == null) {
        showAuthDialog.value = true
        return
    }
    if (!activity.checkNotBlockedOrAlert(currentUser, language, blockedDialogReason)) return
    try {
        activity.repository.toggleBlogReaction(activeBlog.effectiveSlug)
    } catch (e: UserBlockedException) {
        // A blocked user gets the exception's reason in the dialog state.
        blockedDialogReason.value = e.reason
    } catch (e: Exception) {
        blockedDialogReason.value = e.message
    }
}
