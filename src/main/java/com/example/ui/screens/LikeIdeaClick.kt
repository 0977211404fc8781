/*
 * A no-argument click handler that sends the idea's `displayId` to the like callback.
 */
package com.example.ui.screens

import com.example.core.model.SourcingIdea

class LikeIdeaClick(
    private val onLikeIdea: (String) -> Unit,
    private val idea: SourcingIdea,
) : () -> Unit {
    override fun invoke() {
        onLikeIdea(idea.displayId)
    }
}
