/*
 * Binds one blog item to a click callback so invoking it reports that blog.
 */
package com.example.ui.screens

internal class BlogClickAction(
    private val onBlogClick: (com.example.core.model.BlogItem) -> Unit,
    private val blog: com.example.core.model.BlogItem,
) : () -> Unit {
    override fun invoke() =
        onBlogClick(blog)
}
