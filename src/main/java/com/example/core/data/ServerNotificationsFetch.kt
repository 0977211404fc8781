/*
 * Hands a single server-notifications fetch to the repository in one suspending call.
 */
package com.example.core.data

class ServerNotificationsFetch(
    private val repository: AppRepository
) {
    suspend fun run() {
        repository.fetchServerNotifications()
    }
}
