package com.example

import androidx.compose.runtime.MutableState
import com.example.core.auth.GoogleSignInHelper
import com.example.core.model.UserProfile
import com.example.ui.components.AppDestination

/**
 * Signs in through Google, logs the account into the repository and switches to the user's posts.
 */
suspend fun googleSignInAndOpenMyPosts(
    activity: MainActivity,
    helper: GoogleSignInHelper,
    currentDestination: MutableState<AppDestination>
): UserProfile {
    val gUser = helper.signInWithGoogle()
    val profile = activity.repository.loginWithGoogle(gUser.email, gUser.name, gUser.avatar, gUser.uid)
    currentDestination.value = AppDestination.MY_POSTS

    return profile
}
