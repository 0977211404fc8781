/*
 * Polls ideas with a single suspending fetchIdeas call on the repository.
 */
package com.example.core.data

internal suspend fun AppRepository.pollIdeas() {
    fetchIdeas()
}
