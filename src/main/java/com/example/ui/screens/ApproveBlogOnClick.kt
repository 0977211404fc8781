/*
 * Click handler that approves a blog by passing only its effectiveSlug, not the whole item, to the
 * callback.
 */
package com.example.ui.screens

import com.example.core.model.BlogItem

internal class ApproveBlogOnClick(private val onApproveBlog: (String) -> Unit, private val blog: BlogItem) : () -> Unit {
    override fun invoke() {
        onApproveBlog(blog.effectiveSlug)
    }
}
