/*
 * Binds one idea to a like handler, forwarding only its displayId when invoked.
 */
package com.example.ui.screens

import com.example.core.model.SourcingIdea

internal class LikeIdeaCallback(
    private val onLikeIdea: (String) -> Unit,
    private val idea: SourcingIdea
) : () -> Unit {
    override fun invoke() {
        onLikeIdea(idea.displayId)
    }
}
