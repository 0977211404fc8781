/*
 * Hands fetching the blog list to the repository in one suspending call.
 */
package com.example.core.data

class BlogsFetch(
    private val repository: AppRepository
) {
    suspend fun run() {
        repository.fetchBlogs()
    }
}
