/*
 * Shows a non-blank block reason from the repository by storing it and opening the auth dialog.
 */
package com.example

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal fun MainActivity.showBlockedDialogIfNeeded(
    repoBlockedAlert: State<String?>,
    blockedDialogReason: MutableState<String?>,
    showAuthDialog: MutableState<Boolean>
) {
    // Null or blank reasons change nothing.
    if (repoBlockedAlert.value?.isNotBlank() == true) {
        blockedDialogReason.value = repoBlockedAlert.value
        showAuthDialog.value = true
    }
}
