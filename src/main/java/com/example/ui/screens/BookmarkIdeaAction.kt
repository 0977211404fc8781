/*
 * Binds an idea to a bookmark callback, passing only the idea's displayId when invoked.
 */
package com.example.ui.screens

internal class BookmarkIdeaAction(
    private val onBookmarkIdea: (String) -> Unit,
    private val idea: com.example.core.model.SourcingIdea,
) : () -> Unit {
    override fun invoke() =
        onBookmarkIdea(idea.displayId)
}
