/*
 * Asks the repository to fetch details for the active idea's display id.
 */
package com.example

import com.example.core.model.SourcingIdea

suspend fun MainActivity.fetchIdeaDetailSuspend(activeIdea: SourcingIdea) {
    repository.fetchIdeaDetail(activeIdea.displayId)
}
