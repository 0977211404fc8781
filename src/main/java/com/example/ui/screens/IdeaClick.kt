/*
 * Wraps a callback and one idea into a no-argument click handler that hands the whole idea back.
 */
package com.example.ui.screens

import com.example.core.model.SourcingIdea

class IdeaClick(
    private val onIdeaClick: (SourcingIdea) -> Unit,
    private val idea: SourcingIdea,
) : () -> Unit {
    override fun invoke() {
        onIdeaClick(idea)
    }
}
