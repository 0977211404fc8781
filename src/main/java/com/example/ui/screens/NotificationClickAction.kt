/*
 * Binds one notification to a click callback so invoking it hands that notification back
 * unchanged.
 */
package com.example.ui.screens

internal class NotificationClickAction(
    private val onNotificationClick: (com.example.core.model.AppNotification) -> Unit,
    private val notif: com.example.core.model.AppNotification,
) : () -> Unit {
    override fun invoke() =
        onNotificationClick(notif)
}
