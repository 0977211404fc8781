/*
 * Asks the repository for one blog's detail, looked up by its effectiveSlug.
 */
package com.example.core.data

import com.example.core.model.BlogItem

class BlogDetailFetch(
    private val repository: AppRepository,
    private val item: BlogItem
) {
    suspend fun hydrate() {
        repository.fetchBlogDetail(item.effectiveSlug, false)
    }
}
