/*
 * Toggles the reaction on one blog through the repository. Failures are written to the
 * blocked-dialog state rather than propagated.
 */
package com.example

import androidx.compose.runtime.MutableState

import com.example.core.data.UserBlockedException

class ToggleBlogReactionTask(
    private val activity: MainActivity,
    val blogSlug: String,
    private val blockedDialogReason: MutableState<String?>
) {
    suspend operator fun invoke() {
        try {
            activity.repository.toggleBlogReaction(blogSlug)
        } catch (e: UserBlockedException) {
            // UserBlockedException is caught before Exception, so a block shows its reason rather
            // than its message.
            blockedDialogReason.value = e.reason
        } catch (e: Exception) {
            blockedDialogReason.value = e.message
        }
    }
}
