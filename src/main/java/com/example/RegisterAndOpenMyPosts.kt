/*
 * Registers the user through the activity's repository, then switches the shared destination to
 * their posts and returns the new profile.
 */
package com.example

import androidx.compose.runtime.MutableState
import com.example.core.model.UserProfile
import com.example.ui.components.AppDestination

/**
 * Registers a new user and switches to the user's posts.
 */
suspend fun registerAndOpenMyPosts(
    activity: MainActivity,
    name: String,
    email: String,
    pass: String,
    dist: String,
    div: String,
    currentDestination: MutableState<AppDestination>
): UserProfile {
    val profile = activity.repository.registerUser(name, email, pass, dist, div)
    // Reached only after registerUser returns, so a thrown error leaves the destination unchanged.
    currentDestination.value = AppDestination.MY_POSTS

    return profile
}
