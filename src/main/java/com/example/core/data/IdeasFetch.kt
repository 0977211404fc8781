/*
 * Hands fetching the idea list to the repository in one suspending call.
 */
package com.example.core.data

class IdeasFetch(
    private val repository: AppRepository
) {
    suspend fun run() {
        repository.fetchIdeas()
    }
}
