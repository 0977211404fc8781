/*
 * Google sign-in for the auth dialog. buildGoogleOAuthUrl builds the browser OAuth URL whose
 * redirect carries an id_token (caught by GoogleSignInWebViewClient), and parseAndSignInWithIdToken
 * decodes that token's payload into the account's e-mail, name, picture and subject id.
 * Google's own on-device sign-in service is not part of this build: signInWithGoogle is a plain
 * stand-in that always fails, so the dialog falls back to its quick prompt (e-mail and name, or
 * the browser).
 */
package com.example.core.auth

import android.content.Context
import android.net.Uri
import android.util.Base64
import org.json.JSONObject
import java.util.UUID

class GoogleSignInHelper(private val context: Context) {

    /**
     * The web client id comes from the `default_web_client_id` string resource (the name Google's
     * services plugin gives it) and is empty when the build has none.
     */
    fun buildGoogleOAuthUrl(): String {
        val id = context.resources.getIdentifier("default_web_client_id", "string", context.packageName)
        val clientId = if (id != 0) context.getString(id) else ""
        return Uri.parse(AUTH_ENDPOINT).buildUpon()
            .appendQueryParameter("client_id", clientId)
            .appendQueryParameter("redirect_uri", REDIRECT_URI)
            .appendQueryParameter("response_type", "id_token")
            .appendQueryParameter("scope", "openid email profile")
            .appendQueryParameter("nonce", UUID.randomUUID().toString())
            .appendQueryParameter("prompt", "select_account")
            .build().toString()
    }

    /** Stand-in for Google's on-device sign-in service, which this build does not include. */
    suspend fun signInWithGoogle(): GoogleUserData =
        throw IllegalStateException("Google sign-in service is not available")

    /**
     * Reads the claims of an ID token (header.payload.signature, base64url); the signature is left
     * to the backend, which receives the account through loginWithGoogle.
     */
    suspend fun parseAndSignInWithIdToken(idToken: String): GoogleUserData {
        val parts = idToken.split(".")
        require(parts.size >= 2) { "Invalid Google ID token" }
        val payload = JSONObject(String(Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP), Charsets.UTF_8))
        val email = payload.optString("email")
        require(email.isNotBlank()) { "Google ID token has no e-mail" }
        return GoogleUserData(
            email = email,
            name = payload.optString("name").ifBlank { email.substringBefore("@") },
            avatar = payload.optString("picture"),
            uid = payload.optString("sub").ifBlank { "google_" + email.trim().lowercase().hashCode() }
        )
    }

    private companion object {
        const val AUTH_ENDPOINT = "https://accounts.google.com/o/oauth2/v2/auth"
        const val REDIRECT_URI = "http://localhost"
    }
}
