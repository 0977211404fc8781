/*
 * Polls the user's posts with a single suspending fetchUserPosts call.
 */
package com.example.core.data

internal suspend fun AppRepository.pollUserPosts() {
    fetchUserPosts()
}
