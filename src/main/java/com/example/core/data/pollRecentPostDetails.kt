/*
 * Fetches the detail of each given post at the same time and suspends until every fetch has
 * finished.
 */
package com.example.core.data

import com.example.core.model.SourcingIdea
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

internal suspend fun AppRepository.pollRecentPostDetails(myRecentPosts: List<SourcingIdea>) {
    coroutineScope {
        for (post in myRecentPosts) {
            // Posts with a blank displayId are skipped, and an empty list returns at once.
            if (post.displayId.isNotBlank()) {
                launch { fetchIdeaDetail(post.displayId, false) }
            }
        }
    }
}
