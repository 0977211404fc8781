/*
 * Renders a bold status line for a blog, picking its text by language and its colour by status.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.core.localization.AppLanguage
import com.example.ui.theme.amberAccent
import com.example.ui.theme.statusApproved
import com.example.ui.theme.statusRejected

internal class BlogStatusLabel(
    private val lang: AppLanguage,
    private val blog: com.example.core.model.BlogItem,
) {
    @Composable
    fun invoke() {
        // Any status other than "rejected" or "pending", including an unknown one, falls to the
        // approved text, so a status of "draft" would show as approved.
        val s = when (blog.status) {
            "rejected" -> {
            // Only BN gets the Bengali text; every other language uses English.
            if (lang == AppLanguage.BN) {
        "✕ ব্লগ বাতিল (Rejected)"}
    else "✕ Blog Rejected"
            }
            "pending" -> {
            if (lang == AppLanguage.BN) {
        "⏳ ব্লগ পর্যালোচনায় (Pending)"}
    else "⏳ Blog Pending Admin Review"
            }
            else -> {
            if (lang == AppLanguage.BN) {
        "✓ ব্লগ অনুমোদিত"}
    else "✓ Blog Approved"
            }
        }
        // Uses the same three-way split as the text, so label and colour always agree; the else
        // branch again covers every unmatched status.
        val color = when (blog.status) {
            "rejected" -> statusRejected
            "pending" -> amberAccent
            else -> statusApproved}
        androidx.compose.material3.Text(text = s, color = color, fontWeight = androidx.compose.ui.text.font.FontWeight.Bold, fontSize = 11.sp, modifier = androidx.compose.ui.Modifier.padding(horizontal = 8.dp, vertical = 3.dp))
    }
}
