/*
 * Submits the auth dialog by reading the current field states and calling either the register or
 * the login callback. The register-mode flag, read at call time, picks the callback. Loading is
 * cleared on both outcomes; success dismisses the dialog and failure writes an error.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState
import com.example.core.localization.AppLanguage
import com.example.core.model.UserProfile

internal suspend fun submitAuthDialog(
    onRegister: suspend (name: String, email: String, password: String, district: String, division: String) -> UserProfile,
    onLogin: suspend (email: String, password: String) -> UserProfile,
    onDismiss: () -> Unit,
    lang: AppLanguage,
    isRegisterMode: MutableState<Boolean>,
    name: MutableState<String>,
    email: MutableState<String>,
    password: MutableState<String>,
    district: MutableState<String>,
    division: MutableState<String>,
    isLoading: MutableState<Boolean>,
    errorText: MutableState<String?>
) {
    try {
        if (isRegisterMode.value) {
            onRegister(
                name.value,
                email.value,
                password.value,
                district.value,
                division.value
            )
        } else {
            // Login mode passes only email and password, so name, district and division are
            // ignored.
            onLogin(email.value, password.value)
        }
        isLoading.value = false
        onDismiss()
    } catch (e: Exception) {
        isLoading.value = false
        errorText.value = e.message ?: if (lang == AppLanguage.BN) "লগইন ব্যর্থ হয়েছে" else "Authentication failed"
    }
}
