/*
 * Runs direct Google sign-in with an already cleaned email and name and writes the outcome into
 * shared Compose state. Success clears loading and quick-prompt and dismisses, while a block or
 * any other failure stops loading and sets errorText.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState

import com.example.core.data.UserBlockedException
import com.example.core.localization.AppLanguage
import com.example.core.model.UserProfile

import kotlinx.coroutines.CancellationException

internal suspend fun cleanedEmailSignIn(
    onGoogleDirectSignIn: (suspend (String, String) -> UserProfile)?,
    cleanEmail: String,
    cleanName: String,
    onDismiss: () -> Unit,
    lang: AppLanguage,
    isGoogleLoading: MutableState<Boolean>,
    isGoogleQuickPrompt: MutableState<Boolean>,
    errorText: MutableState<String?>
) {
    try {
        onGoogleDirectSignIn?.invoke(cleanEmail, cleanName)
        isGoogleLoading.value = false
        isGoogleQuickPrompt.value = false
        onDismiss()
    } catch (e: CancellationException) {
        // Rethrown before the generic catch so that coroutine cancellation propagates instead of
        // being shown as a sign-in error.
        throw e
    } catch (e: UserBlockedException) {
        isGoogleLoading.value = false
        errorText.value = e.reason
    } catch (e: Exception) {
        isGoogleLoading.value = false
        errorText.value = e.message ?: if (lang == AppLanguage.BN) "Google সাইন-ইন সম্পন্ন করা যায়নি" else "Google Sign-In failed"
    }
}
