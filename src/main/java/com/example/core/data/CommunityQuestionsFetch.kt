/*
 * Hands fetching community questions to the repository in one suspending call.
 */
package com.example.core.data

class CommunityQuestionsFetch(
    private val repository: AppRepository
) {
    suspend fun run() {
        repository.fetchCommunityQuestions()
    }
}
