/*
 * Starts every live-update poll in the caller's scope as concurrent coroutines.
 */
package com.example.core.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal fun AppRepository.pollLiveUpdatesScope(scope: CoroutineScope): Job {
    scope.launch { refreshIdeas() }
    scope.launch { refreshBlogs() }
    scope.launch { refreshUserPosts() }
    scope.launch { refreshUserBlogs() }
    scope.launch { refreshCommunityQuestions() }
    scope.launch { fetchServerNotifications() }
    // Only this Job is returned, so cancelling it stops only the follower check; the other polls
    // end when the scope is cancelled.
    return scope.launch { checkAndNotifyNewFollowers(true) }
}
