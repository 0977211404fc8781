/*
 * Shows a small amber "Needs Approval" tag, in Bengali when the language is BN and English
 * otherwise.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.core.localization.AppLanguage
import com.example.ui.theme.amberAccent

internal class NeedsApprovalLabel(
    private val lang: AppLanguage,
) {
    @Composable
    fun invoke() {
        val s = if (lang == AppLanguage.BN) {
        "⏳ অনুমোদন প্রয়োজন"}
    else "⏳ Needs Approval"
        // Padding is 6dp horizontally and 2dp vertically with 10sp text, so this tag stays smaller
        // than the 12sp approve label.
        Text(text = s, fontSize = 10.sp, fontWeight = FontWeight.Bold, color = amberAccent, modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp))
    }
}
