/*
 * Handles a repeating alarm broadcast by booking the next alarm first and then running one fast
 * background notification poll off the main thread. onReceive clears the ongoing notification,
 * reschedules, takes a partial wake lock capped at 8 seconds, calls goAsync, and launches the poll
 * on a shared IO scope. The poll is limited to 6 seconds, and the finally block releases the wake
 * lock and then finishes the pending result. All broadcasts share one repository: the one
 * MainActivity built while the app runs, else one built lazily.
 */
package com.example.core.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import com.example.core.data.AppRepository
import com.example.core.data.NotificationSoundPlayer
import com.example.core.data.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Alarm-driven background notification poller.
 *
 * الـ BroadcastReceiver:
 *  - يعيد جدولة الـ Alarm التالي فوراً.
 *  - يفوض نداء الشبكة إلى coroutine من داخل goAsync() لتجنّب الحظر.
 *  - يستخدم timeout إجمالي 6 ثوانٍ.
 *  - يحفظ WakeLock (حتى 8 ثوانٍ) أثناء المعالجة.
 *  - يستخدم كائن Repository مشترك (singleton داخل الـ companion).
 */
class NotificationPollingReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        val appCtx = context.applicationContext

        NotificationSoundPlayer.cancelOngoingServiceNotification(appCtx)

        // ── إعادة الجدولة الفورية لتحمّل الفشل ───────────────────────────────
        NotificationPollingManager.scheduleNext(appCtx)

        // ── إبقاء الجهاز مستيقظاً أثناء الـ poll (محدود بـ 8s) ──────────────
        val pm = appCtx.getSystemService(Context.POWER_SERVICE) as? PowerManager
        // The timed acquire releases itself after 8 seconds even if the finally block never runs,
        // and that is longer than the 6-second poll limit. A failure to acquire is swallowed, so
        // the poll still runs.
        val wl = pm?.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "biz:NotificationPollingReceiver"
        )?.apply { try { acquire(8_000) } catch (_: Exception) {} }

        // ── goAsync() يسمح بإكمال العمل خارج onReceive ─
        val pending = goAsync()

        // SupervisorJob keeps one failed poll from cancelling the shared scope that later
        // broadcasts reuse.
        receiverScope.launch {
            try {
                // مهلة إجمالية صارمة (6s) كي لا يُقتل الـ receiver
                withTimeoutOrNull(6_000L) {
                    // When the limit passes, withTimeoutOrNull returns null instead of throwing,
                    // so a slow poll goes straight to finally.
                    val repo = getOrCreateRepo(appCtx)
                    repo.pollBackgroundNotificationsFast()
                }
            } catch (_: Exception) {
                // تجاهل — الـ Alarm التالي سيلتقط
            } finally {
                try { if (wl?.isHeld == true) wl.release() } catch (_: Exception) {}
                // Each goAsync result must be finished once. This runs last, so the broadcast
                // stays active until the wake lock is handled.
                try { pending.finish() } catch (_: Exception) {}
            }
        }
    }

    companion object {
        // Singleton للـ Repository داخل الـ receiver لتجنّب إعادة بنائه في كل alarm.
        // MainActivity hands its own repository in, so a poll acts for whoever is signed in now.
        @Volatile internal var sharedRepo: AppRepository? = null
        private val receiverScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        fun getOrCreateRepo(appCtx: Context): AppRepository {
            // The volatile read is the lock-free fast path. The second check inside the lock stops
            // racing broadcasts from building two repositories.
            return sharedRepo ?: synchronized(this) {
                sharedRepo ?: AppRepository(SessionManager(appCtx)).also { sharedRepo = it }
            }
        }
    }
}
