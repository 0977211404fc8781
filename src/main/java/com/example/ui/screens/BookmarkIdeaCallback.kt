/*
 * Binds one idea to a bookmark handler, passing only its displayId when invoked.
 */
package com.example.ui.screens

import com.example.core.model.SourcingIdea

internal class BookmarkIdeaCallback(
    private val onBookmarkIdea: (String) -> Unit,
    private val idea: SourcingIdea
) : () -> Unit {
    override fun invoke() {
        onBookmarkIdea(idea.displayId)
    }
}
