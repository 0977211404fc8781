/*
 * Refreshes the open community question's detail by its id.
 */
package com.example.core.data

internal suspend fun AppRepository.pollActiveQuestion(activeQuestionId: String) {
    fetchCommunityQuestionDetail(activeQuestionId)
}
