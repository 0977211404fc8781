/*
 * Completes a Google sign-in from an already-decoded ID token through the supplied callback, then
 * updates the caller's Compose state. Success resets all three Google flags and dismisses the
 * dialog. Failure resets only the loading and web OAuth flags, so the quick prompt keeps its
 * current value.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState
import com.example.core.data.UserBlockedException
import com.example.core.model.UserProfile

internal suspend fun checkUrlForGoogleToken(
    decodedToken: String,
    onGoogleIdTokenSignIn: suspend (String) -> UserProfile,
    onDismiss: () -> Unit,
    isGoogleLoading: MutableState<Boolean>,
    isGoogleWebOAuth: MutableState<Boolean>,
    isGoogleQuickPrompt: MutableState<Boolean>,
    errorText: MutableState<String?>
) {
    try {
        onGoogleIdTokenSignIn(decodedToken)
        isGoogleLoading.value = false
        isGoogleWebOAuth.value = false
        isGoogleQuickPrompt.value = false
        onDismiss()
    } catch (e: UserBlockedException) {
        isGoogleLoading.value = false
        isGoogleWebOAuth.value = false
        errorText.value = e.reason
    } catch (e: Exception) {
        isGoogleLoading.value = false
        isGoogleWebOAuth.value = false
        errorText.value = e.message
    }
}
