/*
 * Defines file-level composable lambdas that draw Material icons for the icon slots of the
 * dashboard's composables. Each lambda reads MaterialTheme only when it runs, so a cached lambda
 * still follows the current color scheme.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Article
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// ---------------------------------------------------------------------------
// Cached @Composable lambdas for icon slots.
// Declared at file scope → created once, never re-allocated on recomposition.
// ---------------------------------------------------------------------------

private val logoutIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Logout, "Logout", Modifier.size(16.dp), MaterialTheme.colorScheme.error)
}

/**
 * Null content description marks this icon as decorative, so accessibility services skip it; at
 * 14.dp it is smaller than the 16.dp logout icon.
 */
private val lightbulbIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Lightbulb, null, Modifier.size(14.dp))
}

private val articleIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Article, null, Modifier.size(14.dp))
}

/**
 * With no size modifier, Icon uses its default 24.dp size.
 */
private val warningIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Warning, null, tint = MaterialTheme.colorScheme.error)
}

private val warningIcon2: @Composable () -> Unit = {
    Icon(Icons.Default.Warning, null, tint = MaterialTheme.colorScheme.error)
}

/**
 * Same size and error tint as the warning icons, so swapping between them changes only the glyph.
 */
private val cancelIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Cancel, null, tint = MaterialTheme.colorScheme.error)
}

private val cancelIcon2: @Composable () -> Unit = {
    Icon(Icons.Default.Cancel, null, tint = MaterialTheme.colorScheme.error)
}
