/*
 * Approves a blog by slug via the repository; exceptions reach the caller.
 */
package com.example

suspend fun MainActivity.approveBlog(blogSlug: String) {
    repository.approveBlog(blogSlug)
}
