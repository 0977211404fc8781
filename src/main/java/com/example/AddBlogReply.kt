/*
 * Posts a reply under an existing comment, using the same sign-in check, block check and
 * error-to-state steps as a top-level comment. It also passes the parent comment's id, author id
 * and author name to addCommentToBlog.
 */
package com.example

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.example.core.data.UserBlockedException
import com.example.core.localization.AppLanguage
import com.example.core.model.BlogItem
import com.example.core.model.UserProfile

suspend fun addBlogReply(
    activity: MainActivity,
    activeBlog: BlogItem,
    currentUser: State<UserProfile?>,
    showAuthDialog: MutableState<Boolean>,
    language: State<AppLanguage>,
    blockedDialogReason: MutableState<String?>,
    parentId: String,
    parentAuthorId: String?,
    parentAuthorName: String,
    replyText: String
) {
    if (currentUser.value == null) {
        showAuthDialog.value = true
        return
    }
    if (!activity.checkNotBlockedOrAlert(currentUser, language, blockedDialogReason)) return
    try {
        // The parent author id is nullable and is passed through unchanged, while the author name
        // is always supplied.
        activity.repository.addCommentToBlog(
            blogKey = activeBlog.effectiveSlug,
            content = replyText,
            parentCommentId = parentId,
            parentCommentAuthorId = parentAuthorId,
            parentCommentAuthorName = parentAuthorName
        )
    } catch (e: UserBlockedException) {
        // A blocked reply shows e.reason.
        blockedDialogReason.value = e.reason
    } catch (e: Exception) {
        blockedDialogReason.value = e.message
    }
}
