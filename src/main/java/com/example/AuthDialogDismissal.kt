/*
 * Closes the sign-in dialog and opens the posts screen once a user is present.
 */
package com.example

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.example.core.model.UserProfile
import com.example.ui.components.AppDestination

internal fun MainActivity.closeAuthDialogWhenSignedIn(
    currentUser: State<UserProfile?>,
    showAuthDialog: MutableState<Boolean>,
    currentDestination: MutableState<AppDestination>
) {
    // Both must hold, so repeat calls after closing change nothing.
    if (currentUser.value != null && showAuthDialog.value) {
        showAuthDialog.value = false
        currentDestination.value = AppDestination.MY_POSTS
    }
}
