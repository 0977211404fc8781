/*
 * Click handler that forwards the captured idea, held as post, to the onIdeaClick callback.
 */
package com.example.ui.screens

import com.example.core.model.SourcingIdea

internal class IdeaClickAction(private val onIdeaClick: (SourcingIdea) -> Unit, private val post: SourcingIdea) : () -> Unit {
    override fun invoke() {
        onIdeaClick(post)
    }
}
