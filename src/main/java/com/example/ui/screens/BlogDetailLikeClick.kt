/*
 * Runs the suspend like callback; a UserBlockedException is swallowed, and any other exception
 * still reaches the caller.
 */
package com.example.ui.screens

import com.example.core.data.UserBlockedException

internal class BlogDetailLikeClick(private val onLikeClick: suspend () -> Unit) {
    suspend fun submit() { try { onLikeClick() } catch (e: UserBlockedException) { /* blocked users are ignored */ } }
}
