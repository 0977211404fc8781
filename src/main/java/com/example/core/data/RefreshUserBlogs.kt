/*
 * A thin suspending wrapper that only calls the repository's fetchUserBlogs.
 */
package com.example.core.data

internal suspend fun AppRepository.refreshUserBlogs() {
    fetchUserBlogs()
}
