/*
 * A thin suspending wrapper that only calls syncUserStatusFromServer on the repository.
 */
package com.example.core.data

internal suspend fun AppRepository.syncUserStatus() {
    syncUserStatusFromServer()
}
