/*
 * Refreshes the open idea's detail by fetching it once.
 */
package com.example.core.data

internal suspend fun AppRepository.pollActiveIdea(activeIdeaId: String) {
    fetchIdeaDetail(activeIdeaId, false)
}
