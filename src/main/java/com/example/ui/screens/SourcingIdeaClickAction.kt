/*
 * Binds one sourcing idea to a click callback, passing the whole idea object when invoked.
 */
package com.example.ui.screens

internal class SourcingIdeaClickAction(
    private val onIdeaClick: (com.example.core.model.SourcingIdea) -> Unit,
    private val idea: com.example.core.model.SourcingIdea,
) : () -> Unit {
    override fun invoke() =
        onIdeaClick(idea)
}
