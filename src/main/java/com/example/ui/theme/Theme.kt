/*
 * Builds dark and light Material 3 color schemes from the palette constants and applies one of
 * them, with the shared Typography, around composable content. The theme function picks the scheme
 * from a flag that defaults to the system dark setting. It also sets the default content color so
 * plain text follows the chosen scheme's onSurface.
 */
package com.example.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * In both schemes, error reuses StatusRejected, so error UI matches the rejected-status color.
 */
private val DarkColorScheme = darkColorScheme(
    primary = EmeraldPrimary,
    onPrimary = Color.White,
    primaryContainer = EmeraldDark,
    onPrimaryContainer = Color.White,
    secondary = AmberAccent,
    onSecondary = Color.Black, // high contrast text on yellow accent
    secondaryContainer = Color(0xFF78350F),
    onSecondaryContainer = AmberLight,
    background = SlateDarker,
    onBackground = TextPrimaryDark,
    surface = SlateCardDark,
    onSurface = TextPrimaryDark,
    surfaceVariant = Color(0xFF26334D),
    onSurfaceVariant = TextMutedDark,
    error = StatusRejected,
    onError = Color.White,
    outline = SlateBorderDark
)

/**
 * The light variant uses the darker emerald as primary and puts white text on the amber secondary.
 */
private val LightColorScheme = lightColorScheme(
    primary = EmeraldDark,
    onPrimary = Color.White,
    primaryContainer = EmeraldLight,
    onPrimaryContainer = EmeraldDark,
    secondary = AmberAccent,
    onSecondary = Color.White,
    secondaryContainer = AmberLight,
    onSecondaryContainer = Color(0xFF78350F),
    background = CreamBackground,
    onBackground = TextPrimaryLight,
    surface = CreamSurface,
    onSurface = TextPrimaryLight,
    surfaceVariant = Color(0xFFF1F5F9),
    onSurfaceVariant = Color(0xFF475569),
    error = StatusRejected,
    onError = Color.White,
    outline = CreamCardBorder
)

@Composable
fun BusinessIdeaZoneTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }

    // LocalContentColor is provided as onSurface, so content that sets no color of its own uses
    // onSurface instead of the library default.
    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = {
            androidx.compose.runtime.CompositionLocalProvider(
                androidx.compose.material3.LocalContentColor provides colorScheme.onSurface,
                content = content
            )
        }
    )
}
