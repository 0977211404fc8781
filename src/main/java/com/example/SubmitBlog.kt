/*
 * Passes the blog fields to the repository's submitBlog in order and returns nothing to the
 * caller.
 */
package com.example

internal suspend fun MainActivity.submitBlog(
        bTitle: String,
        slug: String,
        bCat: String,
        authorTitle: String,
        excerpt: String,
        content: String,
        cover: String
    ) {
        repository.submitBlog(bTitle, slug, bCat, authorTitle, excerpt, content, cover)
    }
