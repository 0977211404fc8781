/*
 * Polls blogs with a single suspending fetchBlogs call on the repository.
 */
package com.example.core.data

internal suspend fun AppRepository.pollBlogs() {
    fetchBlogs()
}
