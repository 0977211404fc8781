/*
 * Rejects an idea with a reason via the repository, without catching exceptions.
 */
package com.example

suspend fun MainActivity.rejectIdea(ideaId: String, reason: String) {
    repository.rejectIdea(ideaId, reason)
}
