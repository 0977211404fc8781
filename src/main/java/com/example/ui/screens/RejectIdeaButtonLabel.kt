/*
 * Draws the contents of a reject button for an idea: a 16dp close icon, a 4dp gap, then a bold
 * 12sp label whose language follows the given AppLanguage.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.core.localization.AppLanguage

internal class RejectIdeaButtonLabel(private val lang: AppLanguage) {
    @Composable
    fun RowScope.Content() {
        Icon(imageVector = Icons.Default.Close, contentDescription = null, modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(4.dp))
        // Only BN gets the Bengali text; every other AppLanguage value falls back to the English
        // label.
        Text(text = if (lang == AppLanguage.BN) "বাতিল করুন" else "Reject", fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}
