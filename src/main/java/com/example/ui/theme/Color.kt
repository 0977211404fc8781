/*
 * Defines the app's fixed ARGB color constants, which the color schemes in Theme.kt draw from. One
 * entry is not fixed and instead resolves from the active MaterialTheme.
 */
package com.example.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val EmeraldPrimary = Color(0xFF10B981)
val EmeraldDark = Color(0xFF047857)
val EmeraldLight = Color(0xFFD1FAE5)
val EmeraldSecondary = Color(0xFF059669)

val SlateNavy = Color(0xFF0F172A)
val SlateDarker = Color(0xFF0B1120)
val SlateCardDark = Color(0xFF1E293B)
val SlateBorderDark = Color(0xFF334155)

val AmberAccent = Color(0xFFF59E0B)
val AmberLight = Color(0xFFFEF3C7)

val CreamBackground = Color(0xFFF5F6F4)
val CreamSurface = Color(0xFFFAFBF9)
val CreamCardBorder = Color(0xFFE2E8F0)
val TextPrimaryLight = Color(0xFF090D16)
val TextSecondaryLight = Color(0xFF1E293B)

val TextPrimaryDark = Color(0xFFFFFFFF)
val TextSecondaryDark = Color(0xFFE2E8F0)
val TextMutedDark = Color(0xFFCBD5E1)
/**
 * Unlike the constants, this reads the current color scheme on each access, so it can only be used
 * during composition. It gives TextMutedDark under the dark scheme and the light scheme's
 * onSurfaceVariant otherwise.
 */
val TextMutedLight: Color
    @Composable
    get() = MaterialTheme.colorScheme.onSurfaceVariant

val StatusPending = Color(0xFFEAB308)
val StatusApproved = Color(0xFF10B981)
val StatusRejected = Color(0xFFEF4444)
val DangerRed = Color(0xFFDC2626)

// The names the screens import; the JVM names differ from the capitalised ones'.
@get:JvmName("emeraldDarkAlias") val emeraldDark = EmeraldDark
@get:JvmName("emeraldLightAlias") val emeraldLight = EmeraldLight
@get:JvmName("amberAccentAlias") val amberAccent = AmberAccent
@get:JvmName("statusApprovedAlias") val statusApproved = StatusApproved
@get:JvmName("statusRejectedAlias") val statusRejected = StatusRejected
@get:JvmName("dangerRedAlias") val dangerRed = DangerRed
val textMutedLight: Color
    @Composable @JvmName("textMutedLightAlias")
    get() = TextMutedLight
