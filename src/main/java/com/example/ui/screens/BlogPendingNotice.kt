/*
 * Shows a fixed notice, in Bengali for BN and English otherwise, telling the author a submitted
 * blog awaits admin approval.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.core.localization.AppLanguage

internal class BlogPendingNotice(
    private val lang: AppLanguage,
) {
    @Composable
    fun invoke() {
        val s = if (lang == AppLanguage.BN) {
        "⏳ আপনার ব্লগটি সফলভাবে জমা হয়েছে এবং অ্যাডমিন পর্যালোচনায় রয়েছে। অ্যাডমিন অনুমোদন দিলে এটি ব্লগ ফিডে সবার জন্য প্রকাশিত হবে।"}
    else "⏳ Blog submitted and is pending admin approval. It will appear live on the blog feed once approved."
        // The colour is a fixed literal, not a theme value, and the 16sp line height keeps the
        // long wrapped message compact at 11sp.
        androidx.compose.material3.Text(text = s, color = androidx.compose.ui.graphics.Color(
        0xFFB45309),
        lineHeight = 16.sp, fontSize = 11.sp, modifier = androidx.compose.ui.Modifier.padding(8.dp))
    }
}
