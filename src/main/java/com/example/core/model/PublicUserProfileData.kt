/*
 * Bundles a profile with its ideas and blogs; both lists default to empty.
 */
package com.example.core.model

data class PublicUserProfileData(
    val profile: PublicUserProfile,
    val ideas: List<SourcingIdea> = emptyList(),
    val blogs: List<BlogItem> = emptyList()
)
