/*
 * Sends a reaction with the flag true for an idea, and puts any failure into the dialog reason
 * instead of rethrowing it.
 */
package com.example

import androidx.compose.runtime.MutableState

import com.example.core.data.UserBlockedException

suspend fun MainActivity.reactToIdea(ideaId: String, blockedDialogReason: MutableState<String?>) {
    try {
        // A blocked user's reason wins; any other error gives its message, which may be null.
        repository.toggleIdeaReaction(ideaId, true)
    } catch (e: UserBlockedException) { blockedDialogReason.value = e.reason
    } catch (e: Exception) { blockedDialogReason.value = e.message }
}
