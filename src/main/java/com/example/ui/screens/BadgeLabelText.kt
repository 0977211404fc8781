/*
 * Renders a badge's text using a label and color supplied by the caller, bold at 11sp with 8dp by
 * 3dp padding.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class BadgeLabelText(private val badgeLabel: String, private val badgeTextColor: Color) {
    @Composable
    fun Content() {
        // maxLines = 1 keeps a long label on a single line, so the badge never grows taller.
        Text(text = badgeLabel, modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp), color = badgeTextColor, fontSize = 11.sp, fontWeight = FontWeight.Bold, maxLines = 1)
    }
}
