/*
 * A thin suspending wrapper that only calls the repository's fetchUserPosts.
 */
package com.example.core.data

internal suspend fun AppRepository.refreshUserPosts() {
    fetchUserPosts()
}
