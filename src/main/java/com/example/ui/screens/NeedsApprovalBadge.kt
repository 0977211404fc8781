/*
 * Shows a small amber badge saying an item still needs approval, worded in Bengali for BN and in
 * English for any other language.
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

internal class NeedsApprovalBadge(private val lang: AppLanguage) {
    @Composable
    fun Content() {
        // The 10sp bold text and tight padding of 6dp across and 2dp down keep the badge compact.
        Text(text = if (lang == AppLanguage.BN) "⏳ ব্লগ অনুমোদন প্রয়োজন" else "⏳ Needs Approval", modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp), color = amberAccent, fontSize = 10.sp, fontWeight = FontWeight.Bold)
    }
}
