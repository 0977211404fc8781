/*
 * Runs one BlogDetailFetch per listed blog, each as an async job in the caller's scope.
 */
package com.example.core.data

import com.example.core.model.BlogItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class BlogHydrationJob(
    private val blogsToHydrate: List<BlogItem>,
    private val repository: AppRepository
) {
    // Fetches every blog detail in parallel and waits for all of them.
    suspend fun hydrate(scope: CoroutineScope) {
        // With an empty list awaitAll returns at once, and any failed fetch makes it throw.
        blogsToHydrate.map { blog ->
            scope.async {
                BlogDetailFetch(repository, blog).hydrate()
            }
        }.awaitAll()
    }
}
