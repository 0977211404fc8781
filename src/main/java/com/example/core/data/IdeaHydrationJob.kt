/*
 * Runs one IdeaDetailFetch per listed idea in the caller's scope, then saves the repository's
 * current idea list to the session cache.
 */
package com.example.core.data

import com.example.core.model.SourcingIdea
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class IdeaHydrationJob(
    private val postsToHydrate: List<SourcingIdea>,
    private val repository: AppRepository
) {
    // Fetches every idea detail in parallel, then caches the resulting idea list.
    suspend fun hydrate(scope: CoroutineScope) {
        postsToHydrate.map { idea ->
            scope.async {
                IdeaDetailFetch(repository, idea).hydrate()
            }
        }.awaitAll()
        // This line is reached only after every fetch succeeds, so a failure in awaitAll skips
        // this save.
        repository.sessionManager.saveCachedIdeas(repository._ideas.value)
    }
}
