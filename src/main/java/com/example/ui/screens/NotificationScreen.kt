/*
 * The notification list: a header with back, the unread count, mark-all-read and clear-all (after
 * a confirm), then one card per notification, unread ones bold with a dot. Taps, mark-all and clear
 * go up through callbacks; the private icons below carry Bengali content descriptions for screen
 * readers.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.outlined.DeleteOutline
import androidx.compose.material.icons.outlined.DoneAll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.core.localization.AppLanguage
import com.example.core.localization.AppStrings
import com.example.core.model.AppNotification

import com.example.ui.theme.emeraldDark
import com.example.ui.theme.textMutedLight

/**
 * Holds only the confirm flag; the list, its read marks and the unread count come from the caller.
 */
@Composable
fun NotificationScreen(
    notifications: List<AppNotification>,
    lang: AppLanguage,
    onBack: () -> Unit,
    onNotificationClick: (AppNotification) -> Unit,
    onMarkAllRead: () -> Unit,
    onClearAll: () -> Unit
) {
    var showClearConfirm by remember { mutableStateOf(false) }
    val unreadCount = notifications.count { !it.isRead }

    LazyColumn(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack) { BackIcon() }
                Text(
                    "${AppStrings.notifications(lang)} ($unreadCount)",
                    fontSize = 20.sp,
                    fontWeight = FontWeight.ExtraBold,
                    modifier = Modifier.weight(1f)
                )
                IconButton(onClick = onMarkAllRead) { MarkAllReadIcon() }
                IconButton(onClick = { showClearConfirm = true }) { ClearAllIcon() }
            }
        }
        if (notifications.isEmpty()) {
            item {
                Text(
                    if (lang == AppLanguage.BN) "কোনো নোটিফিকেশন নেই" else "No notifications yet",
                    modifier = Modifier.padding(24.dp),
                    color = textMutedLight
                )
            }
        }
        items(notifications, key = { it.id }) { notif ->
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp)
                    .clickable(onClick = NotificationClickAction(onNotificationClick, notif))
            ) {
                Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    // The dot marks an unread notification.
                    if (!notif.isRead) {
                        Box(modifier = Modifier.size(8.dp).background(emeraldDark, CircleShape))
                        Spacer(modifier = Modifier.width(8.dp))
                    }
                    Column {
                        Text(
                            notif.title,
                            fontSize = 14.sp,
                            fontWeight = if (notif.isRead) FontWeight.Normal else FontWeight.Bold
                        )
                        Text(notif.message, fontSize = 12.sp)
                        Text(notif.timestamp, fontSize = 11.sp, color = textMutedLight)
                    }
                }
            }
        }
    }

    if (showClearConfirm) {
        AlertDialog(
            onDismissRequest = { showClearConfirm = false },
            title = { Text(if (lang == AppLanguage.BN) "সব নোটিফিকেশন মুছবেন?" else "Clear all notifications?") },
            confirmButton = {
                TextButton(onClick = { showClearConfirm = false; onClearAll() }) {
                    Text(if (lang == AppLanguage.BN) "মুছুন" else "Clear")
                }
            },
            dismissButton = {
                TextButton(onClick = { showClearConfirm = false }) {
                    Text(if (lang == AppLanguage.BN) "বাতিল" else "Cancel")
                }
            }
        )
    }
}

@Composable
private fun BackIcon() {
    // Uses the non-mirrored ArrowBack, so it won't flip in right-to-left layouts, and it keeps the
    // default tint.
    Icon(Icons.Default.ArrowBack, "Back")
}

@Composable
private fun MarkAllReadIcon() {
    Icon(Icons.Outlined.DoneAll, contentDescription = "সব পড়া হয়েছে", tint = emeraldDark)
}

@Composable
private fun ClearAllIcon() {
    // The tint comes from MaterialTheme, so it follows the current color scheme, unlike the fixed
    // emeraldDark above.
    Icon(Icons.Outlined.DeleteOutline, contentDescription = "সব মুছুন", tint = MaterialTheme.colorScheme.onSurfaceVariant)
}
