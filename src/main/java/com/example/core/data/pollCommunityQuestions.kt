/*
 * Polls community questions with a single suspending fetchCommunityQuestions call.
 */
package com.example.core.data

internal suspend fun AppRepository.pollCommunityQuestions() {
    fetchCommunityQuestions()
}
