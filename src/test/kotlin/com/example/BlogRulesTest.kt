/*
 * Checks that PinnedFirstComparator moves pinned blogs ahead and keeps the given order among the
 * rest: a, p, b becomes p, a, b.
 */
package com.example

import com.example.core.model.BlogItem
import com.example.ui.screens.PinnedFirstComparator
import org.junit.Assert.assertEquals
import org.junit.Test

class BlogRulesTest {
    @Test
    fun pinnedBlogsComeFirstAndTheRestKeepTheirOrder() {
        val blogs = listOf(BlogItem(slug = "a"), BlogItem(slug = "p", isPinned = true), BlogItem(slug = "b"))
        assertEquals(listOf("p", "a", "b"), blogs.sortedWith(PinnedFirstComparator<BlogItem>()).map { it.slug })
    }
}
