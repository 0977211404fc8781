/*
 * Launches one coroutine per non-blank active item id or slug in the receiver scope, each polling
 * its own kind of live updates through the shared repository.
 */
package com.example.core.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun CoroutineScope.pollLiveUpdates(
    activeIdeaId: String?,
    activeBlogSlug: String?,
    activeQuestionId: String?,
    repository: AppRepository,
) {
    // Null, empty and whitespace-only values launch nothing, so unset items are never polled.
    if (!activeIdeaId.isNullOrBlank()) {
        launch { pollIdeaUpdates(repository, activeIdeaId) }
    }
    if (!activeBlogSlug.isNullOrBlank()) {
        launch { pollBlogUpdates(repository, activeBlogSlug) }
    }
    if (!activeQuestionId.isNullOrBlank()) {
        launch { pollQuestionUpdates(repository, activeQuestionId) }
    }
}

internal suspend fun pollIdeaUpdates(repository: AppRepository, activeIdeaId: String) = repository.pollActiveIdea(activeIdeaId)

internal suspend fun pollBlogUpdates(repository: AppRepository, activeBlogSlug: String) = repository.pollActiveBlog(activeBlogSlug)

internal suspend fun pollQuestionUpdates(repository: AppRepository, activeQuestionId: String) = repository.pollActiveQuestion(activeQuestionId)
