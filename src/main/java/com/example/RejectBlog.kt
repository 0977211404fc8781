/*
 * Forwards a blog rejection and its reason straight to the repository.
 */
package com.example

suspend fun MainActivity.rejectBlog(blogSlug: String, reason: String) {
    repository.rejectBlog(blogSlug, reason)
}
