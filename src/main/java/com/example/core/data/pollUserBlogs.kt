/*
 * Polls the user's blogs with a single suspending fetchUserBlogs call.
 */
package com.example.core.data

internal suspend fun AppRepository.pollUserBlogs() {
    fetchUserBlogs()
}
