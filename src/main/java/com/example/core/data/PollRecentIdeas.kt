/*
 * Refreshes the user's recent ideas in parallel and returns once every fetch finishes.
 */
package com.example.core.data

import com.example.core.model.SourcingIdea
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Under coroutineScope, a failing fetch cancels the other fetches and rethrows.
 */
internal suspend fun AppRepository.pollRecentIdeas(myRecentPosts: List<SourcingIdea>, activeIdeaId: String?) = coroutineScope {
    myRecentPosts.forEach { idea ->
        if (idea.displayId.isNotBlank() && idea.displayId != activeIdeaId) {
            launch {
                fetchIdeaDetail(idea.displayId, false)
            }
        }
    }
}
