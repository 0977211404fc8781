package com.example

import androidx.compose.runtime.MutableState
import com.example.core.model.UserProfile
import com.example.ui.components.AppDestination

/**
 * Logs in a Google account given by e-mail and name; the uid is derived from the normalized e-mail.
 */
suspend fun googleLoginAndOpenMyPosts(
    activity: MainActivity,
    gEmail: String,
    gName: String,
    currentDestination: MutableState<AppDestination>
): UserProfile {
    val simulatedUid = "google_" + gEmail.trim().lowercase().hashCode().toString()
    val profile = activity.repository.loginWithGoogle(gEmail, gName, "", simulatedUid)
    currentDestination.value = AppDestination.MY_POSTS

    return profile
}
