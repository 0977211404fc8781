/*
 * Lays out an approve button's content in a Row: a 16dp check icon, a 4dp spacer, then a bold 12sp
 * label in the chosen language.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.core.localization.AppLanguage

internal class ApproveButtonContent(private val lang: AppLanguage) {
    @Composable
    fun RowScope.Content() {
        Icon(imageVector = Icons.Default.Check, contentDescription = null, modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(4.dp))
        // BN selects the Bengali label; any other language shows English, so AppLanguage values
        // added later default to English.
        Text(text = if (lang == AppLanguage.BN) "অনুমোদন দিন" else "Approve", fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}
