/*
 * Plays the app's short sounds and posts its system notifications: the default notification chime
 * for a new alert, a short pop for a save or a like, a system notification on the app's own
 * channel that opens the app, and removal of a leftover ongoing service notification. Every call
 * swallows its own errors, so a missing sound or a refused permission never reaches the caller.
 */
package com.example.core.data

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.media.AudioManager
import android.media.RingtoneManager
import android.media.ToneGenerator
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

object NotificationSoundPlayer {
    private const val CHANNEL_ID = "biz_live_notifications"
    private const val ONGOING_SERVICE_NOTIFICATION_ID = 1

    fun playNotificationSound(context: Context) {
        try {
            val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            RingtoneManager.getRingtone(context.applicationContext, uri)?.play()
        } catch (e: Exception) {
        }
    }

    fun playActionPopSound() {
        playTone(ToneGenerator.TONE_PROP_BEEP, 60)
    }

    fun playLikeSound() {
        playTone(ToneGenerator.TONE_PROP_ACK, 90)
    }

    // The generator is released after the tone has had time to play.
    private fun playTone(tone: Int, durationMs: Int) {
        try {
            val generator = ToneGenerator(AudioManager.STREAM_NOTIFICATION, 60)
            generator.startTone(tone, durationMs)
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({ generator.release() }, durationMs + 100L)
        } catch (e: Exception) {
        }
    }

    /**
     * The same notifId always maps to the same system id, so posting it again replaces the earlier
     * notification instead of adding another.
     */
    fun showSystemNotification(context: Context, notifId: String, title: String, message: String) {
        try {
            val appCtx = context.applicationContext
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val manager = appCtx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Business Idea Zone", NotificationManager.IMPORTANCE_HIGH))
            }
            val launch = appCtx.packageManager.getLaunchIntentForPackage(appCtx.packageName)
            val pending = launch?.let {
                PendingIntent.getActivity(appCtx, notifId.hashCode(), it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            }
            val notification = NotificationCompat.Builder(appCtx, CHANNEL_ID)
                .setSmallIcon(com.example.R.drawable.biz_logo)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pending)
                .build()
            NotificationManagerCompat.from(appCtx).notify(notifId.hashCode(), notification)
        } catch (e: Exception) {
            // No permission to post notifications
        }
    }

    fun cancelOngoingServiceNotification(context: Context) {
        try {
            NotificationManagerCompat.from(context.applicationContext).cancel(ONGOING_SERVICE_NOTIFICATION_ID)
        } catch (e: Exception) {
        }
    }
}
