/*
 * Keeps polling alive through two paths: it starts LiveNotificationService, and it sets a one-shot
 * alarm that broadcasts ACTION_POLL to NotificationPollingReceiver. start does both, using the
 * default 15 s delay. scheduleNext only sets the alarm and can be called again to move it later.
 */
package com.example.core.receiver

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import com.example.core.data.NotificationSoundPlayer

/**
 * Schedules live notification polling via AlarmManager.setAndAllowWhileIdle.
 */
object NotificationPollingManager {

    const val ACTION_POLL = "com.example.ACTION_POLL_LIVE_NOTIFICATIONS"
    private const val REQUEST_CODE = 9081
    private const val DEFAULT_INTERVAL_MS = 15_000L

    fun schedulePolling(context: Context) {
        start(context)
    }

    fun start(context: Context) {
        val appCtx = context.applicationContext
        // Ensure any old persistent foreground service notifications are dismissed
        NotificationSoundPlayer.cancelOngoingServiceNotification(appCtx)

        // Also start the LiveNotificationService, which runs the background polling loop
        try {
            val serviceIntent = Intent(appCtx, LiveNotificationService::class.java)
            // startService can throw when the app is in the background; the error is swallowed so
            // the alarm below is still set.
            appCtx.startService(serviceIntent)
        } catch (e: Exception) {
            // Background block or restrictions
        }

        scheduleNext(appCtx, DEFAULT_INTERVAL_MS)
    }

    fun scheduleNext(context: Context, delayMs: Long = DEFAULT_INTERVAL_MS) {
        val appCtx = context.applicationContext
        val alarmManager = appCtx.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        val intent = Intent(appCtx, NotificationPollingReceiver::class.java).apply {
            action = ACTION_POLL
        }
        // A fixed request code plus FLAG_UPDATE_CURRENT gives the same PendingIntent every time,
        // so each new call replaces the pending alarm instead of adding another.
        val pendingIntent = android.app.PendingIntent.getBroadcast(appCtx, REQUEST_CODE, intent, android.app.PendingIntent.FLAG_UPDATE_CURRENT or android.app.PendingIntent.FLAG_IMMUTABLE)
        
        // For example, a delayMs of 10_000 fires ten seconds from now on the boot-based clock, so
        // changes to the wall clock do not affect it.
        val triggerAt = SystemClock.elapsedRealtime() + delayMs
        try {
            // setAndAllowWhileIdle lets the alarm fire while the device is dozing.
            // The trigger time is based on elapsed realtime, so the alarm type must match it.
            alarmManager.setAndAllowWhileIdle(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                triggerAt,
                pendingIntent
            )
        } catch (e: Exception) {
            // Fail-safe
        }
    }
}
