/*
 * When a user profile is present, refreshes its status and then syncs saved posts, in that order.
 */
package com.example

import androidx.compose.runtime.State

import com.example.core.model.UserProfile

internal suspend fun MainActivity.refreshUserAndSyncSavedPosts(currentUser: State<UserProfile?>) {
    if (currentUser.value != null) {
        repository.refreshCurrentUserStatus()
        repository.syncSavedPostsFromServer()
    }
}
