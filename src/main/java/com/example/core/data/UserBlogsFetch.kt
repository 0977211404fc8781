/*
 * Hands fetching the user's blogs to the repository in one suspending call.
 */
package com.example.core.data

class UserBlogsFetch(
    private val repository: AppRepository
) {
    suspend fun run() {
        repository.fetchUserBlogs()
    }
}
