/*
 * Approves an idea via the repository; exceptions propagate to the caller.
 */
package com.example

suspend fun MainActivity.approveIdea(ideaId: String) {
    repository.approveIdea(ideaId)
}
