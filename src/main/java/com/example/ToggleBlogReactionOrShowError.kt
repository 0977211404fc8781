/*
 * Toggles the reaction on a blog through the repository and reports any failure by setting the
 * dialog reason state.
 */
package com.example

import androidx.compose.runtime.MutableState

import com.example.core.data.UserBlockedException

internal suspend fun MainActivity.toggleBlogReactionOrShowError(
    blogSlug: String,
    blockedDialogReason: MutableState<String?>
) {
    // On success the state is left as it was; a blocked user gets the exception's reason, any
    // other error its message, which may be null.
    try {
        repository.toggleBlogReaction(blogSlug)
    } catch (e: UserBlockedException) {
        blockedDialogReason.value = e.reason
    } catch (e: Exception) {
        blockedDialogReason.value = e.message
    }
}
