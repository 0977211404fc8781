/*
 * Watches a WebView's navigation for a URL carrying an id_token and hands the decoded token once
 * to checkUrlForGoogleToken on the given coroutine scope. Four WebViewClient callbacks all pass
 * their URL to checkUrlForToken, so the token is caught by whichever event sees it first. The
 * shared tokenHandled flag makes every later match a no-op.
 */
package com.example.ui.components

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.compose.runtime.MutableState

import com.example.core.model.UserProfile

import java.net.URLDecoder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class GoogleSignInWebViewClient(
    private val coroutineScope: CoroutineScope,
    private val isGoogleLoading: MutableState<Boolean>,
    private val onGoogleIdTokenSignIn: suspend (String) -> UserProfile,
    private val onDismiss: () -> Unit,
    private val isGoogleWebOAuth: MutableState<Boolean>,
    private val isGoogleQuickPrompt: MutableState<Boolean>,
    private val errorText: MutableState<String?>
) : WebViewClient() {

    // Ensures the id_token from the redirect URL is only handed over once
    private var tokenHandled = false

    private fun checkUrlForToken(url: String?): Boolean {
        if (url != null && !tokenHandled) {
            if (url.contains("id_token=")) {
                // Takes the text between id_token= and the next &. For example,
                // ...#id_token=abc%2B&state=x yields abc%2B, which decodes to abc+.
                val token = url.substringAfter("id_token=").substringBefore("&")
                val decodedToken = URLDecoder.decode(token, "UTF-8")
                if (decodedToken.isNotBlank()) {
                    // Set before launching so that later callbacks for the same URL are ignored,
                    // and loading shows before the async sign-in starts.
                    tokenHandled = true
                    isGoogleLoading.value = true
                    coroutineScope.launch {
                        checkUrlForGoogleToken(
                            decodedToken, onGoogleIdTokenSignIn, onDismiss, isGoogleLoading,
                            isGoogleWebOAuth, isGoogleQuickPrompt, errorText
                        )
                    }
                    return true
                }
            }
        }
        return false
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url?.toString()
        if (checkUrlForToken(url)) {
            return true
        }
        return false
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        if (checkUrlForToken(url)) {
            // Stops the page load once the token is taken, so the redirect target is not rendered.
            view?.stopLoading()
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        checkUrlForToken(url)
    }

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        checkUrlForToken(url)
    }
}
