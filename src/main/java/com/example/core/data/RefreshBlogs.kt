/*
 * A thin suspending wrapper that only calls the repository's fetchBlogs.
 */
package com.example.core.data

internal suspend fun AppRepository.refreshBlogs() {
    fetchBlogs()
}
