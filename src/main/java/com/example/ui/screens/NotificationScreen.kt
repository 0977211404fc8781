/*
 * Private icons for the notification screen. The two action icons carry Bengali content
 * descriptions for screen readers.
 */
package com.example.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.outlined.DeleteOutline
import androidx.compose.material.icons.outlined.DoneAll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

import com.example.ui.theme.emeraldDark

@Composable
private fun BackIcon() {
    // Uses the non-mirrored ArrowBack, so it won't flip in right-to-left layouts, and it keeps the
    // default tint.
    Icon(Icons.Default.ArrowBack, "Back")
}

@Composable
private fun MarkAllReadIcon() {
    Icon(Icons.Outlined.DoneAll, contentDescription = "সব পড়া হয়েছে", tint = emeraldDark)
}

@Composable
private fun ClearAllIcon() {
    // The tint comes from MaterialTheme, so it follows the current color scheme, unlike the fixed
    // emeraldDark above.
    Icon(Icons.Outlined.DeleteOutline, contentDescription = "সব মুছুন", tint = MaterialTheme.colorScheme.onSurfaceVariant)
}
