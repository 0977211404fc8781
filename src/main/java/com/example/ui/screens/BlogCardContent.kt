/*
 * Renders the text body of a blog card: a top row with a translated category badge at the start
 * and the display date at the end, then a bold title and a short excerpt below. It is an extension
 * on ColumnScope, so it can only be called inside a Column, and it adds its own padded Column as
 * one child there.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.core.localization.AppLanguage
import com.example.core.localization.AppStrings
import com.example.core.model.BlogItem
import com.example.ui.theme.emeraldDark
import com.example.ui.theme.emeraldLight
import com.example.ui.theme.textMutedLight

@Composable
fun ColumnScope.BlogCardContent(blog: BlogItem, language: AppLanguage) {
    // The 14dp padding applies on all four sides of this inner Column.
    Column(modifier = Modifier.padding(14.dp)) {
        // With two children, SpaceBetween pushes the badge to the start and the date to the end.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Clipping before the background makes the fill follow the rounded corners, and
            // padding after the background keeps that space inside the fill.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(6.dp))
                    .background(emeraldLight)
                    .padding(horizontal = 8.dp, vertical = 3.dp)
            ) {
                // The category is the only text passed through the chosen language; date, title
                // and excerpt appear as stored.
                Text(AppStrings.translateCategory(blog.category, language), color = emeraldDark, fontSize = 10.sp, fontWeight = FontWeight.Bold)
            }
            Text(blog.displayDate, color = textMutedLight, fontSize = 11.sp)
        }
        Spacer(modifier = Modifier.height(6.dp))
        Text(blog.title, color = MaterialTheme.colorScheme.onSurface, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(4.dp))
        // Two lines with an ellipsis caps the excerpt's height, while the title has no line limit
        // and wraps fully.
        Text(blog.excerpt, color = textMutedLight, fontSize = 12.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
    }
}
