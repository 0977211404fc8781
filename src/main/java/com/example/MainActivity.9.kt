/*
 * Renders the body of one notification card inside a column. It shows a circular badge picked by
 * the notification type, a weighted text column with the title and message, and a small trailing
 * icon button. One when expression maps the type to the badge icon and colors. The dark-mode State
 * goes through `onCreate$lambda$304$lambda$3` to choose text colors, and the button's click and
 * content are handed to two other calls.
 */
package com.example

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.ChatBubble
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.QuestionAnswer
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.core.model.AppNotification
import com.example.core.model.NotificationType
import com.example.ui.theme.emeraldDark

/**
 * Declares the card content as a member extension on ColumnScope, so it can be called only inside
 * a Column within this activity, and its click handler can receive this@MainActivity.
 */
class MainActivity : ComponentActivity() {

    // Card content for a single notification: type badge, title and message, and a trailing icon button.
    @Composable
    internal fun ColumnScope.NotificationCardContent(notif: AppNotification, isDarkMode: State<Boolean>) {
        // Fills the card width with 14dp inner padding and centers the badge, text and button
        // vertically.
        Row(
            modifier = Modifier.fillMaxWidth().padding(14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Icon, badge background and icon tint for each notification type
            val (icon, badgeColor, tint) = when (notif.type) {
                // Each branch yields the icon, badge background and tint in that order, matching
                // the destructuring above; types not listed fall to the else branch and get the
                // Notifications icon.
                NotificationType.LIKE -> Triple(Icons.Default.Favorite, Color(0xFFFCE7F3), Color(0xFFDB2777))
                NotificationType.COMMENT -> Triple(Icons.Default.ChatBubble, Color(0xFFFEF3C7), Color(0xFFD97706))
                NotificationType.FOLLOWING_POST -> Triple(Icons.Default.Campaign, Color(0xFFE0E7FF), Color(0xFF4338CA))
                // APPROVAL takes its tint from the theme value emeraldDark rather than a literal
                // color.
                NotificationType.APPROVAL -> Triple(Icons.Default.CheckCircle, Color(0xFFD1FAE5), emeraldDark)
                NotificationType.COMMUNITY_ANSWER -> Triple(Icons.Default.QuestionAnswer, Color(0xFFCCFBF1), Color(0xFF0D9488))
                else -> Triple(Icons.Default.Notifications, Color(0xFFE0F2FE), Color(0xFF0284C7))
            }

            // A fixed 42dp circular badge; the centered 22dp icon leaves (42 - 22) / 2 = 10dp of
            // badge on each side.
            Box(
                modifier = Modifier.size(42.dp).background(badgeColor, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // A null contentDescription marks the icon as decorative to accessibility
                // services, leaving the title text to describe the card.
                Icon(
                    icon,
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                    tint = tint
                )
            }

            Spacer(modifier = Modifier.width(12.dp))

            // weight(1f) gives the text all width left after the 42dp badge, the 12dp and 8dp
            // spacers and the 28dp button, so long text is ellipsized instead of pushing the
            // button out of the row.
            Column(modifier = Modifier.weight(1f)) {
                // The title is capped at one line and the message at two; each switches between
                // two fixed colors based on the value returned for isDarkMode.
                Text(
                    notif.title,
                    color = Color(if (`onCreate$lambda$304$lambda$3`(isDarkMode)) 0xFFF8FAFC else 0xFF0F172A),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    notif.message,
                    color = Color(if (`onCreate$lambda$304$lambda$3`(isDarkMode)) 0xFF94A3B8 else 0xFF64748B),
                    fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }

            Spacer(modifier = Modifier.width(8.dp))

            // The click passes only this@MainActivity, so nothing about notif reaches the handler
            // from this call.
            IconButton(
                onClick = {
                    `onCreate$lambda$304$lambda$303$lambda$302$lambda$289$lambda$288$lambda$287$lambda$286$lambda$285$lambda$283$lambda$282`(this@MainActivity)
                },
                modifier = Modifier.size(28.dp)
            ) {
                // The button's content comes from this call, which receives only the dark-mode
                // state.
                `onCreate$lambda$304$lambda$303$lambda$302$lambda$289$lambda$288$lambda$287$lambda$286$lambda$285$lambda$284`(isDarkMode)
            }
        }
    }
}
