/*
 * Clears the newest banner notification 4.5 seconds after this call.
 */
package com.example

import androidx.compose.runtime.State

import com.example.core.model.AppNotification

import kotlinx.coroutines.delay

internal suspend fun MainActivity.dismissBannerAfterDelay(latestBannerNotification: State<AppNotification?>) {
    // With no banner present, returns at once without waiting.
    latestBannerNotification.value?.let {
        delay(4500)
        repository.dismissLatestBannerNotification()
    }
}
