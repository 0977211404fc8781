/*
 * A thin suspending wrapper that only calls fetchServerNotifications on the repository.
 */
package com.example.core.data

internal suspend fun AppRepository.refreshServerNotifications() {
    fetchServerNotifications()
}
