/*
 * Runs the like callback, swallowing only UserBlockedException; any other exception still reaches
 * the caller.
 */
package com.example.ui.screens

import com.example.core.data.UserBlockedException

internal suspend fun runToggleLike(onToggleLike: suspend () -> Unit) {
    try {
        onToggleLike()
    } catch (e: UserBlockedException) {
        // Blocked users: the toggle is silently ignored.
    }
}
