/*
 * Deletes a comment from the active blog by blog slug and comment id, writing any failure into
 * blockedDialogReason.
 */
package com.example

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.example.core.data.UserBlockedException
import com.example.core.localization.AppLanguage
import com.example.core.model.BlogItem
import com.example.core.model.UserProfile

suspend fun deleteBlogComment(
    activity: MainActivity,
    activeBlog: BlogItem,
    currentUser: State<UserProfile?>,
    language: State<AppLanguage>,
    blockedDialogReason: MutableState<String?>,
    commentId: String
) {
    // Unlike the other blog actions, no signed-out check comes first: currentUser goes straight to
    // checkNotBlockedOrAlert, and a false result ends the call.
    if (!activity.checkNotBlockedOrAlert(currentUser, language, blockedDialogReason)) return
    try {
        activity.repository.deleteBlogComment(
            blogKey = activeBlog.effectiveSlug,
            commentId = commentId
        )
    } catch (e: UserBlockedException) {
        blockedDialogReason.value = e.reason
    } catch (e: Exception) {
        blockedDialogReason.value = e.message
    }
}
