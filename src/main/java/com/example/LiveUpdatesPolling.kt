/*
 * Asks the repository for live updates every six seconds with the currently selected idea and
 * blog.
 */
package com.example

import androidx.compose.runtime.MutableState

import com.example.core.model.BlogItem
import com.example.core.model.SourcingIdea

import kotlinx.coroutines.delay

// Polls every 6 seconds until the calling coroutine is cancelled.
internal suspend fun MainActivity.pollSelectedItems(
    selectedIdea: MutableState<SourcingIdea?>,
    selectedBlog: MutableState<BlogItem?>
) {
    while (true) {
        delay(6000)
        // Read fresh on each pass; null when nothing is selected.
        repository.pollLiveUpdates(
            activeIdeaId = selectedIdea.value?.displayId,
            activeBlogSlug = selectedBlog.value?.effectiveSlug
        )
    }
}
