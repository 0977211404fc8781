/*
 * A thin suspending wrapper that only calls syncSavedPostsFromServer on the repository.
 */
package com.example.core.data

internal suspend fun AppRepository.syncSavedPosts() {
    syncSavedPostsFromServer()
}
