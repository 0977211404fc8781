/*
 * Shows a notice that a submitted idea is waiting for admin approval before it goes live, in
 * Bengali for BN and English otherwise.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.core.localization.AppLanguage

internal class PendingApprovalNotice(private val lang: AppLanguage) {
    @Composable
    fun Content() {
        Text(text = if (lang == AppLanguage.BN) "⏳ আপনার আইডিয়াটি সফলভাবে জমা হয়েছে এবং অ্যাডমিন পর্যালোচনায় রয়েছে। অ্যাডমিন অনুমোদন দিলে এটি ওয়েবসাইটে ও অ্যাপে সবার জন্য লাইভ দেখা যাবে।" else "⏳ Idea submitted and is pending admin approval. It will appear live on the website and app once approved.", modifier = Modifier.padding(8.dp), color = Color(0xFFB45309), fontSize = 11.sp, lineHeight = 16.sp)
    }
}
