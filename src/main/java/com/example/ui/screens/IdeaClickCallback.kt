/*
 * Binds one idea to a click handler as a no-argument function object.
 */
package com.example.ui.screens

import com.example.core.model.SourcingIdea

internal class IdeaClickCallback(
    private val onIdeaClick: (SourcingIdea) -> Unit,
    private val idea: SourcingIdea
) : () -> Unit {
    override fun invoke() {
        onIdeaClick(idea)
    }
}
