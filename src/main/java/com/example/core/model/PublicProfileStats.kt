/*
 * Counts of ideas, blogs, followers and followings, all zero by default.
 */
package com.example.core.model

data class PublicProfileStats(
    val totalIdeas: Int = 0,
    val totalBlogs: Int = 0,
    val followersCount: Int = 0,
    val followingCount: Int = 0
)
