/*
 * A no-argument click handler that passes the idea's `displayId` to the bookmark callback.
 */
package com.example.ui.screens

import com.example.core.model.SourcingIdea

class BookmarkIdeaClick(
    private val onBookmarkIdea: (String) -> Unit,
    private val idea: SourcingIdea,
) : () -> Unit {
    override fun invoke() {
        onBookmarkIdea(idea.displayId)
    }
}
