/*
 * The app's text styles: Material 3's defaults, which Theme.kt hands to MaterialTheme.
 */
package com.example.ui.theme

import androidx.compose.material3.Typography

val Typography = Typography()
