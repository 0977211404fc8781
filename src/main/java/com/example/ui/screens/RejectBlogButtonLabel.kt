/*
 * Builds the reject button content for a blog: a 16dp close icon, a 4dp gap and a bold 12sp
 * localized label.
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

internal class RejectBlogButtonLabel(private val lang: AppLanguage) {
    @Composable
    fun RowScope.Content() {
        Icon(imageVector = Icons.Default.Close, contentDescription = null, modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(4.dp))
        // Bengali only for AppLanguage.BN; every other value shows the English word.
        Text(text = if (lang == AppLanguage.BN) "বাতিল করুন" else "Reject", fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}
