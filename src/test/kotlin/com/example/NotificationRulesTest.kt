/*
 * Checks two repository rules with Robolectric. First, a notification's read flag must survive a
 * new AppRepository built on the same application context. Second, a failed follow toggle must
 * leave its Compose state alone except for clearing the busy flag. The helper signs in and fetches
 * once, so the first follow is already known. It then adds a second follow for the next fetch to
 * surface as new.
 */
package com.example

import android.app.Application
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import com.example.core.data.AppRepository
import com.example.core.data.SessionManager
import com.example.ui.screens.toggleFollowAction
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationRulesTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /** Signs a new user in through the app's repository, with one follower already seen. */
    private fun signedInWithOneSeen(): Pair<AppRepository, Seed.User> {
        val me = Seed.user("Mina")
        val repo = AppRepository(SessionManager(app))
        runBlocking { repo.loginUser(me.email, "secret1") }
        Seed.call("POST", "users/${me.id}/follow", Seed.user("Bo").token)
        // This fetch records the first follow as already seen, so only the second follow, made
        // after it, can become the banner.
        runBlocking { repo.fetchServerNotifications() }
        Seed.call("POST", "users/${me.id}/follow", Seed.user("Cy").token)
        return repo to me
    }

    @Test
    fun readIdsSurviveARestartAndAReadNotificationBringsNoBannerAgain() {
        val (repo, _) = signedInWithOneSeen()
        runBlocking { repo.fetchServerNotifications() }
        val banner = repo.latestBannerNotification.value!!
        repo.markNotificationAsRead(banner.id)
        // A second repository on the same context acts as a restart. It must report the
        // notification as read before it has fetched anything.
        val restarted = AppRepository(SessionManager(app))
        assertTrue(restarted.notifications.value.single { it.id == banner.id }.isRead)
        runBlocking { restarted.fetchServerNotifications() }
        assertNull(restarted.latestBannerNotification.value)
    }

    @Test
    fun aFailedFollowToggleKeepsTheCountAndClearsTheBusyFlag() {
        val signedOut = AppRepository(SessionManager(app))
        val count = mutableIntStateOf(3)
        val busy = mutableStateOf(true)
        // Signed out, toggleFollowAction is expected to throw. The count starts at 3 and busy
        // starts true, so a wrong rollback shows up as a changed count or a busy flag still set.
        assertTrue(runCatching { runBlocking { toggleFollowAction(signedOut, "u1", null, "Bo", count, mutableStateOf(false), busy) } }.isFailure)
        assertEquals(3, count.intValue)
        assertFalse(busy.value)
    }
}
