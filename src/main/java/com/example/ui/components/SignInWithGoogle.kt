/*
 * Runs the primary Google sign-in callback and updates the caller's loading, quick-prompt and
 * error state. When that callback is null, no sign-in is attempted and the quick prompt is shown
 * instead. On success, loading is cleared and the dialog is dismissed.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState
import com.example.core.data.UserBlockedException
import com.example.core.localization.AppLanguage
import com.example.core.model.UserProfile

internal suspend fun signInWithGoogle(
    onGoogleSignIn: (suspend () -> UserProfile)?,
    onDismiss: () -> Unit,
    onGoogleDirectSignIn: (suspend (email: String, name: String) -> UserProfile)?,
    lang: AppLanguage,
    isGoogleLoading: MutableState<Boolean>,
    isGoogleQuickPrompt: MutableState<Boolean>,
    errorText: MutableState<String?>
) {
    try {
        if (onGoogleSignIn != null) {
            onGoogleSignIn()
            isGoogleLoading.value = false
            onDismiss()
            return
        }
        // No Google sign-in handler: show the quick prompt instead
        isGoogleLoading.value = false
        isGoogleQuickPrompt.value = true
    } catch (e: UserBlockedException) {
        isGoogleLoading.value = false
        errorText.value = e.reason
    } catch (e: Exception) {
        isGoogleLoading.value = false
        // For other failures, a direct sign-in callback means falling back to the quick prompt
        // with the error cleared, instead of reporting the failure.
        if (onGoogleDirectSignIn != null) {
            errorText.value = null
            isGoogleQuickPrompt.value = true
        } else {
            // Without that fallback, a null message is replaced by fixed text chosen by language:
            // BN gets the Bengali text, every other language the English one.
            errorText.value = e.message ?: if (lang == AppLanguage.BN) "Google সাইন-ইন সম্পন্ন করা যায়নি" else "Google Sign-In failed"
        }
    }
}
