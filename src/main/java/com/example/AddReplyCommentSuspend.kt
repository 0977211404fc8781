/*
 * Posts a reply under an existing comment on the active idea and returns the created CommentItem.
 * The parent's id and author details go along with the text. The guards match the top-level
 * comment path: sign-in check, block check, then store the reason and rethrow.
 */
package com.example

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.core.data.UserBlockedException
import com.example.core.localization.AppLanguage
import com.example.core.model.CommentItem
import com.example.core.model.SourcingIdea
import com.example.core.model.UserProfile

suspend fun MainActivity.addReplyCommentSuspend(
    activeIdea: SourcingIdea,
    currentUser: State<UserProfile?>,
    showAuthDialog: MutableState<Boolean>,
    language: State<AppLanguage>,
    blockedDialogReason: MutableState<String?>,
    parentId: String,
    parentAuthorId: String?,
    parentAuthorName: String,
    replyText: String
): CommentItem {
    if (currentUser.value == null) { showAuthDialog.value = true; throw IllegalStateException("Login required") }
    if (!checkNotBlockedOrAlert(currentUser, language, blockedDialogReason)) {
        throw UserBlockedException()
    }
    return try {
        // Named arguments keep the reply fields apart, since several of them share the String
        // type.
        repository.addCommentToIdea(
            ideaId = activeIdea.displayId,
            text = replyText,
            parentCommentId = parentId,
            parentAuthorId = parentAuthorId,
            parentAuthorName = parentAuthorName
        )
    } catch (e: UserBlockedException) {
        blockedDialogReason.value = e.reason
        throw e
    }
}
