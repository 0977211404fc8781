/*
 * Starts six pollers as children of the receiver scope without waiting for them, then starts the
 * follower check and returns only its Job.
 */
package com.example.core.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// Starts every fast poller concurrently and returns the job of the follower check.
internal fun CoroutineScope.launchFastPollers(repository: AppRepository): Job {
    launch { repository.pollIdeas() }
    launch { repository.pollBlogs() }
    launch { repository.pollUserPosts() }
    launch { repository.pollUserBlogs() }
    launch { repository.pollCommunityQuestions() }
    // myRecentPosts.value is read when this coroutine starts, so posts added later are not fetched
    // in this pass.
    launch { repository.pollRecentPostDetails(repository.myRecentPosts.value) }
    // Cancelling the returned job stops only the follower check; the pollers above keep running.
    return launch { repository.checkAndNotifyNewFollowers(true) }
}
