/*
 * Asks the activity's repository to load detail for the blog's effectiveSlug.
 */
package com.example

import com.example.core.model.BlogItem

class FetchBlogDetailTask(
    private val activity: MainActivity,
    val activeBlog: BlogItem
) {
    suspend operator fun invoke() {
        activity.repository.fetchBlogDetail(activeBlog.effectiveSlug)
    }
}
