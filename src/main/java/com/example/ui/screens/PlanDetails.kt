/*
 * Renders one advisor plan as two single-line rows: a location icon with the sourcing location,
 * then a trend icon with the expected monthly profit. Each label switches on lang, so BN gets its
 * own prefix and every other language gets the English one.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.TrendingUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.core.localization.AppLanguage
import com.example.core.model.AiAdvisorSuggestion
import com.example.ui.theme.emeraldDark

@Composable
internal fun PlanDetails(lang: AppLanguage, plan: AiAdvisorSuggestion) {
    Column(modifier = Modifier.padding(10.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.LocationOn, contentDescription = null, modifier = Modifier.size(14.dp), tint = emeraldDark)
            Spacer(modifier = Modifier.width(4.dp))
            // A long sourcingLocation is cut to one line with a trailing ellipsis instead of
            // wrapping.
            Text(
                text = if (lang == AppLanguage.BN) "প্রস্তাবিত পাইকারি সোর্সিং: ${plan.sourcingLocation}" else "Recommended Wholesale Hub: ${plan.sourcingLocation}",
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
        // The 4dp gap separates the two rows, and each row centers its 14dp icon vertically
        // against the 12sp text.
        Spacer(modifier = Modifier.height(4.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.TrendingUp, contentDescription = null, modifier = Modifier.size(14.dp), tint = Color(0xFF0369A1))
            Spacer(modifier = Modifier.width(4.dp))
            // This label uses the same color as its icon and is bold. It sets maxLines = 1 with no
            // overflow rule, so extra text is clipped rather than ellipsized.
            Text(
                text = if (lang == AppLanguage.BN) "সম্ভাব্য মাসিক লাভ: ${plan.expectedMonthlyProfit}" else "Est. Monthly Profit: ${plan.expectedMonthlyProfit}",
                color = Color(0xFF0369A1),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
        }
    }
}
