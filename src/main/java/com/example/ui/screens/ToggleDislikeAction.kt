/*
 * Runs the dislike callback and discards only UserBlockedException; every other failure propagates
 * to the caller.
 */
package com.example.ui.screens

import com.example.core.data.UserBlockedException

internal suspend fun runToggleDislike(onToggleDislike: suspend () -> Unit) {
    try {
        onToggleDislike()
    } catch (e: UserBlockedException) {
        // Blocked users: the toggle is silently ignored.
    }
}
