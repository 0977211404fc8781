/*
 * A thin suspending wrapper that only calls the repository's fetchIdeas.
 */
package com.example.core.data

internal suspend fun AppRepository.refreshIdeas() {
    fetchIdeas()
}
