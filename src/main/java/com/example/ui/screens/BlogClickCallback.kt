/*
 * Binds one blog item to a click handler as a no-argument function.
 */
package com.example.ui.screens

import com.example.core.model.BlogItem

internal class BlogClickCallback(
    private val onBlogClick: (BlogItem) -> Unit,
    private val blog: BlogItem
) : () -> Unit {
    override fun invoke() {
        onBlogClick(blog)
    }
}
