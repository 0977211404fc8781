/*
 * Binds an idea to an approve callback, passing the idea's displayId when invoked.
 */
package com.example.ui.screens

internal class ApproveIdeaAction(
    private val onApproveIdea: (String) -> Unit,
    private val idea: com.example.core.model.SourcingIdea,
) : () -> Unit {
    override fun invoke() =
        onApproveIdea(idea.displayId)
}
