/*
 * Describes a public user with location, bio, join date, nested stats and viewer-relative flags.
 */
package com.example.core.model

data class PublicUserProfile(
    val id: String = "",
    val name: String = "",
    val avatar: String = "",
    val role: String = "উদ্যোক্তা মেম্বার",
    val division: String = "",
    val district: String = "",
    val area: String = "",
    val bio: String = "",
    val joinedDate: String = "",
    val stats: PublicProfileStats = PublicProfileStats(),
    val isFollowing: Boolean = false,
    val isSelf: Boolean = false
)
