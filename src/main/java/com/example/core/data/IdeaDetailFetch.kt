/*
 * Asks the repository for one idea's detail, looked up by its displayId.
 */
package com.example.core.data

import com.example.core.model.SourcingIdea

class IdeaDetailFetch(
    private val repository: AppRepository,
    private val idea: SourcingIdea
) {
    suspend fun hydrate() {
        repository.fetchIdeaDetail(idea.displayId, false)
    }
}
