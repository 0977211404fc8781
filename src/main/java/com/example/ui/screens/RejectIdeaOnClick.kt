/*
 * Click handler that stores this idea as the one awaiting rejection and empties the shared reason
 * text, so each rejection starts blank.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.core.model.SourcingIdea

internal class RejectIdeaOnClick(private val idea: SourcingIdea, private val ideaToReject: MutableState<SourcingIdea?>, private val rejectReasonInput: MutableState<String>) : () -> Unit {
    override fun invoke() {
        ideaToReject.value = idea
        rejectReasonInput.value = ""
    }
}
