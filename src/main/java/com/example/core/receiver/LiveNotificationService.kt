/*
 * Runs a background loop that polls for notifications every eight seconds while the service is
 * alive, and holds a short wake lock only during each poll. onCreate and onStartCommand both clear
 * any ongoing service notification and make sure a single loop is running. START_STICKY asks the
 * system to recreate the service after it is killed. When the task is swiped away, an alarm is set
 * through NotificationPollingManager as a backup, and onDestroy cancels the loop together with its
 * scope.
 */
package com.example.core.receiver

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.example.core.data.NotificationSoundPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class LiveNotificationService : Service() {

    companion object {
        private const val MIN_BG_POLL_INTERVAL = 8_000L
    }

    /**
     * SupervisorJob keeps a failed child from cancelling the whole scope, and the IO dispatcher
     * keeps polling off the main thread.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var pollingJob: kotlinx.coroutines.Job? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // Kill any old foreground notifications completely on startup
        NotificationSoundPlayer.cancelOngoingServiceNotification(applicationContext)
        startSilentPollingLoop()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Stay sticky and kill old foreground notifications
        NotificationSoundPlayer.cancelOngoingServiceNotification(applicationContext)
        // A repeated start command does not restart a loop that is already running, so the
        // eight-second cadence is not reset.
        if (pollingJob?.isActive != true) {
            startSilentPollingLoop()
        }
        return START_STICKY
    }

    private fun startSilentPollingLoop() {
        // Cancels any earlier loop so that only one job polls at a time.
        pollingJob?.cancel()
        pollingJob = serviceScope.launch {
            val pm = applicationContext.getSystemService(Context.POWER_SERVICE) as? android.os.PowerManager
            while (isActive) {
                // The delay comes first, so the first poll happens eight seconds after the loop
                // starts, not right away.
                delay(MIN_BG_POLL_INTERVAL)
                // Acquire transient wake lock to allow deep sleep between intervals
                val wl = pm?.newWakeLock(android.os.PowerManager.PARTIAL_WAKE_LOCK, "biz:SilentPollCycle")
                try {
                    try {
                        // The 6500 ms timeout (8000 - 1500) lets the system release the lock on
                        // its own if a poll hangs, before the next cycle begins.
                        wl?.acquire(MIN_BG_POLL_INTERVAL - 1500L)
                    } catch (e: Exception) {
                        // Skip this cycle's poll if the wake lock could not be acquired
                        continue
                    }
                    
                    try {
                        val repo = NotificationPollingReceiver.getOrCreateRepo(applicationContext)
                        // Fast background notification poll
                        repo.pollBackgroundNotificationsFast()
                    } catch (e: Exception) {
                        // Ignore
                    }
                } finally {
                    try {
                        // The lock is released only while still held, because the timed acquire
                        // may already have let it expire.
                        if (wl?.isHeld == true) wl.release()
                    } catch (e: Exception) {}
                }
            }
        }
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // Schedule the next poll in 10s when the task is removed
        NotificationPollingManager.scheduleNext(applicationContext, 10_000L)
    }

    override fun onDestroy() {
        pollingJob?.cancel()
        serviceScope.cancel()
        super.onDestroy()
    }
}
