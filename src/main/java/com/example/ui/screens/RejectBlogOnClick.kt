/*
 * Click handler that records this blog as the one awaiting rejection and resets the shared reason
 * input to empty.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.core.model.BlogItem

internal class RejectBlogOnClick(private val blog: BlogItem, private val blogToReject: MutableState<BlogItem?>, private val rejectReasonInput: MutableState<String>) : () -> Unit {
    override fun invoke() {
        blogToReject.value = blog
        rejectReasonInput.value = ""
    }
}
