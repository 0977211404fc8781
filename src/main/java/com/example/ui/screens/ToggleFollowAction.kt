/*
 * Calls the repository's follow toggle for one user and writes the returned follow flag and
 * follower count into the caller's Compose state holders.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.example.core.data.AppRepository
import com.example.core.model.PublicUserProfile

internal suspend fun toggleFollowAction(
    repository: AppRepository,
    targetUserId: String,
    profile: PublicUserProfile?,
    fallbackName: String,
    followersCount: MutableIntState,
    isFollowing: MutableState<Boolean>,
    isTogglingFollow: MutableState<Boolean>
) {
    try {
        val result = repository.toggleFollowUser(
            targetUserId,
            profile?.name ?: fallbackName,
            followersCount.intValue
        )
        // Written only on success; a thrown exception leaves both holders unchanged and still
        // propagates.
        isFollowing.value = result.first
        followersCount.intValue = result.second
    } finally {
        // The in-progress flag is cleared whether the toggle succeeded or failed.
        isTogglingFollow.value = false
    }
}
