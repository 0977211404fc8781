/*
 * Binds an idea to a like callback, passing its displayId when invoked.
 */
package com.example.ui.screens

internal class LikeIdeaAction(
    private val onLikeIdea: (String) -> Unit,
    private val idea: com.example.core.model.SourcingIdea,
) : () -> Unit {
    override fun invoke() =
        onLikeIdea(idea.displayId)
}
