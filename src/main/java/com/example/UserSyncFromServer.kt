/*
 * Thin MainActivity extension that hands user-status syncing to the repository.
 */
package com.example

internal suspend fun MainActivity.syncUserStatusFromServer() {
    repository.syncUserStatusFromServer()
}
