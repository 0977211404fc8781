/*
 * Draws the content of an approve control: a check icon, a 4dp gap and a bold localized label.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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

internal class ApproveLabel(
    private val lang: AppLanguage,
) {
    @Composable
    fun RowScope.invoke() {
        // contentDescription is null, so accessibility services read only the following text
        // label.
        Icon(imageVector = Icons.Default.Check, contentDescription = null, modifier = Modifier.size(16.dp))
        Spacer(modifier = Modifier.width(4.dp))
        val s = if (lang == AppLanguage.BN) {
        "অনুমোদন দিন"}
    else "Approve"
        Text(text = s, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}
