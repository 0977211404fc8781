/*
 * Posts a top-level comment on the active blog after a sign-in check and then
 * checkNotBlockedOrAlert, writing any repository failure into blockedDialogReason.
 */
package com.example

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.example.core.data.UserBlockedException
import com.example.core.localization.AppLanguage
import com.example.core.model.BlogItem
import com.example.core.model.UserProfile

suspend fun addBlogComment(
    activity: MainActivity,
    activeBlog: BlogItem,
    currentUser: State<UserProfile?>,
    showAuthDialog: MutableState<Boolean>,
    language: State<AppLanguage>,
    blockedDialogReason: MutableState<String?>,
    content: String
) {
    if (currentUser.value == null) {
        showAuthDialog.value = true
        return
    }
    // When this returns false, the function stops here and the comment text never reaches the
    // repository.
    if (!activity.checkNotBlockedOrAlert(currentUser, language, blockedDialogReason)) return
    try {
        activity.repository.addCommentToBlog(
            blogKey = activeBlog.effectiveSlug,
            content = content
        )
    } catch (e: UserBlockedException) {
        blockedDialogReason.value = e.reason
    } catch (e: Exception) {
        // Any other exception also lands in blockedDialogReason through its message, which may be
        // null.
        blockedDialogReason.value = e.message
    }
}
