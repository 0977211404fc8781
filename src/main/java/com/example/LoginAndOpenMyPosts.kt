package com.example

import androidx.compose.runtime.MutableState
import com.example.core.model.UserProfile
import com.example.ui.components.AppDestination

/**
 * Logs the user in and switches to the user's posts.
 */
suspend fun loginAndOpenMyPosts(
    activity: MainActivity,
    email: String,
    pass: String,
    currentDestination: MutableState<AppDestination>
): UserProfile {
    val profile = activity.repository.loginUser(email, pass)
    currentDestination.value = AppDestination.MY_POSTS

    return profile
}
