/*
 * Sends a reaction with the flag true for the given idea, reporting failures through the dialog
 * reason rather than throwing.
 */
package com.example

import androidx.compose.runtime.MutableState

import com.example.core.data.UserBlockedException

suspend fun MainActivity.reactToIdeaFromExplore(ideaId: String, blockedDialogReason: MutableState<String?>) {
    try {
        // UserBlockedException supplies its reason; other exceptions supply their message,
        // possibly null.
        repository.toggleIdeaReaction(ideaId, true)
    } catch (e: UserBlockedException) { blockedDialogReason.value = e.reason
    } catch (e: Exception) { blockedDialogReason.value = e.message }
}
