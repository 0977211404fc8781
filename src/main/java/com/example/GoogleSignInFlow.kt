/*
 * Exchanges a Google ID token for the app's user profile, then sends the UI to the posts screen.
 */
package com.example

import androidx.compose.runtime.MutableState

import com.example.core.auth.GoogleSignInHelper
import com.example.core.model.UserProfile
import com.example.ui.components.AppDestination

internal suspend fun MainActivity.signInWithGoogle(
    idToken: String,
    helper: GoogleSignInHelper,
    currentDestination: MutableState<AppDestination>
): UserProfile {
    val gUser = helper.parseAndSignInWithIdToken(idToken)
    val profile = repository.loginWithGoogle(gUser.email, gUser.name, gUser.avatar, gUser.uid)
    // Runs only if both calls above return without throwing.
    currentDestination.value = AppDestination.MY_POSTS
    return profile
}
