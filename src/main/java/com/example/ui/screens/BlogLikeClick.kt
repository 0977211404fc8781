/*
 * Invoking it likes the captured blog, passing its effectiveSlug string to the callback.
 */
package com.example.ui.screens

import com.example.core.model.BlogItem

internal class BlogLikeClick(private val onLikeBlog: (String) -> Unit, private val blog: BlogItem) : () -> Unit {
    override fun invoke() {
        onLikeBlog(blog.effectiveSlug)
    }
}
