/*
 * Refreshes the open blog post's detail, looked up by slug.
 */
package com.example.core.data

internal suspend fun AppRepository.pollActiveBlog(activeBlogSlug: String) {
    fetchBlogDetail(activeBlogSlug)
}
