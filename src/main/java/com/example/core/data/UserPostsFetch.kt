/*
 * Hands fetching the user's posts to the repository in one suspending call.
 */
package com.example.core.data

class UserPostsFetch(
    private val repository: AppRepository
) {
    suspend fun run() {
        repository.fetchUserPosts()
    }
}
