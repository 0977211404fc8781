/*
 * Records one blog as the deletion candidate by writing it into a shared state holder that
 * observers read.
 */
package com.example.ui.screens

internal class DeleteBlogAction(
    private val blog: com.example.core.model.BlogItem,
    private val blogToDelete: androidx.compose.runtime.MutableState<com.example.core.model.BlogItem?>,
) : () -> Unit {
    override fun invoke() {
        blogToDelete.value = blog
    }
}
