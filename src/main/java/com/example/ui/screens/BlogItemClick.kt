/*
 * A no-argument function object that hands its captured blog to the click callback.
 */
package com.example.ui.screens

import com.example.core.model.BlogItem

internal class BlogItemClick(private val onBlogClick: (BlogItem) -> Unit, private val blog: BlogItem) : () -> Unit {
    override fun invoke() {
        onBlogClick(blog)
    }
}
