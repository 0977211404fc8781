/*
 * Starts every live-update poll in the caller's scope as concurrent coroutines.
 */
package com.example.core.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal fun AppRepository.pollLiveUpdatesScope(scope: CoroutineScope): Job {
    scope.launch { pollTask1() }
    scope.launch { pollTask2() }
    scope.launch { pollTask3() }
    scope.launch { pollTask4() }
    scope.launch { pollTask5() }
    scope.launch { fetchServerNotifications() }
    // Only this Job is returned, so cancelling it stops only the follower check; the other polls
    // end when the scope is cancelled.
    return scope.launch { checkAndNotifyNewFollowers(true) }
}
