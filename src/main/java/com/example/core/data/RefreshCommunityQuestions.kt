/*
 * A thin suspending wrapper that only calls fetchCommunityQuestions on the repository.
 */
package com.example.core.data

internal suspend fun AppRepository.refreshCommunityQuestions() {
    fetchCommunityQuestions()
}
