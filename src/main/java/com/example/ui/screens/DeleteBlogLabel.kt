/*
 * Draws the content of a delete-blog control: a small delete icon, a 4dp gap and a localized bold
 * label.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.core.localization.AppLanguage

internal class DeleteBlogLabel(
    private val lang: AppLanguage,
) {
    @Composable
    fun RowScope.invoke() {
        androidx.compose.material3.Icon(imageVector = androidx.compose.material.icons.Icons.Default.Delete, contentDescription = "Delete Blog", modifier = androidx.compose.ui.Modifier.size(13.dp))
        Spacer(modifier = androidx.compose.ui.Modifier.width(4.dp))
        // BN gets the Bengali label; any other language shows English.
        val s = if (lang == AppLanguage.BN) {
        "ব্লগ মুছুন"}
    else "Delete Blog"
        androidx.compose.material3.Text(text = s, fontSize = 11.sp, fontWeight = androidx.compose.ui.text.font.FontWeight.Bold)
    }
}
