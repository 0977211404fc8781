/*
 * Drives notification behaviour end to end through MainActivity with the Compose test rule.
 * Notifications come from real follow and moderation calls to the test backend. The start helper
 * seeds one follow, one approved idea and one rejected idea, signs in and waits for the app's own
 * refresh; the list, mark-all, clear and banner tests build on that state. The background test
 * calls the polling receiver directly and reads what the shadow NotificationManager received. This
 * checks that each poll acts for whichever account is signed in when it runs.
 */
package com.example

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.example.core.receiver.NotificationPollingManager
import com.example.core.receiver.NotificationPollingReceiver
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The notification jobs through MainActivity; notifications come from real events at the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2600dp")
class NotificationsTest {
    @get:Rule val rule = AppTest.rule()
    private val repo get() = rule.activity.repository
    private val me by lazy { Seed.user("Mina") }
    /**
     * The full title of an approval notification, matched both on screen and against the
     * repository's stored titles.
     */
    private val approved = "✅ আপনার আইডিয়া অনুমোদিত হয়েছে"

    /** Mina is followed and has one idea approved and one rejected, then signs in (and opens the list). */
    private fun start(openList: Boolean = true) {
        Seed.call("POST", "users/${me.id}/follow", Seed.user("Bo").token)
        Seed.idea(me, "Jute bags")
        Seed.idea(me, "Clay pots", "rejected")
        AppTest.pastSplash(rule)
        runBlocking { repo.loginUser(me.email, "secret1") }
        // The app's own refresh after the sign-in loads them; it is let finish before anything new.
        rule.waitUntil(10_000) { repo.notifications.value.count { !it.id.startsWith("notif_") } == 3 }
        // The fixed pause and the idle wait let that refresh settle, so a later fetch in a test
        // does not overlap it.
        Thread.sleep(1000)
        rule.waitForIdle()
        if (openList) rule.onNodeWithContentDescription("Notifications").performClick()
    }

    @Test
    fun listsTheNotificationsWithTheUnreadCountInTheTopBar() {
        start()
        // All three seeded notifications are unread, so the list header and the top bar badge must
        // both show 3.
        rule.onNodeWithText("নোটিফিকেশন (3)").assertExists()
        rule.onNodeWithContentDescription("Notifications").assertTextEquals("3")
        rule.onNodeWithText("👤 নতুন ফলোয়ার!").assertExists()
    }

    @Test
    fun tappingOneMarksItReadAndOpensItsIdeaAndARejectionShowsItsReason() {
        start()
        rule.onNodeWithText("কারণ: ছবি অস্পষ্ট", substring = true).assertExists()
        // Tapping the approval must mark it read in the repository and open its idea, which is
        // seen when the idea's title appears.
        rule.onNodeWithText(approved).performClick()
        rule.waitUntil(5000) { rule.onAllNodesWithText("Jute bags").fetchSemanticsNodes().isNotEmpty() }
        assertTrue(repo.notifications.value.single { it.title == approved }.isRead)
    }

    @Test
    fun marksAllReadThenClearsAllAfterTheConfirm() {
        start()
        // Mark-all brings the header count to 0 first. Clearing everything then needs the confirm
        // button in the dialog.
        rule.onNodeWithContentDescription("সব পড়া হয়েছে").performClick()
        rule.onNodeWithText("নোটিফিকেশন (0)").assertExists()
        rule.onNodeWithContentDescription("সব মুছুন").performClick()
        rule.onNodeWithText("মুছুন").performClick()
        rule.onNodeWithText("কোনো নোটিফিকেশন নেই").assertExists()
    }

    @Test
    fun aNewNotificationWhileRunningShowsTheBannerAndTappingItOpensTheList() {
        start(openList = false)
        // This follow arrives after the initial refresh, so the fetch raises it as the banner.
        // After the tap, its text must appear exactly once, in the list and not also in a banner.
        Seed.call("POST", "users/${me.id}/follow", Seed.user("Cy").token)
        runBlocking { repo.fetchServerNotifications() }
        rule.onNodeWithText("Cy আপনাকে ফলো করা শুরু করেছেন।").performClick()
        rule.onNodeWithText("নোটিফিকেশন (3)").assertExists()
        rule.onAllNodesWithText("Cy আপনাকে ফলো করা শুরু করেছেন।").assertCountEquals(1)
    }

    /** One background poll as the alarm runs it, off the main thread; the texts of the system notifications it posts. */
    private fun backgroundPoll(): List<String> {
        // Robolectric's shadow NotificationManager keeps every posted notification; texts reads
        // each one's EXTRA_TEXT.
        val posted = shadowOf(rule.activity.getSystemService(NotificationManager::class.java))
        val texts = { posted.allNotifications.map { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString() } }
        val before = texts()
        NotificationPollingReceiver().onReceive(rule.activity, Intent(NotificationPollingManager.ACTION_POLL))
        Thread.sleep(3000)
        // Texts present before the poll are removed, so only this poll's texts are returned; a new
        // text equal to an older one is removed as well. The pause gives the receiver's
        // off-main-thread work time to post.
        return texts() - before.toSet()
    }

    @Test
    @Config(qualifiers = "w320dp-h2600dp") // the auth dialog's fields settle at this width, as in ProfileTest
    fun backgroundPollsActForWhoeverIsSignedInWhenTheyRun() {
        // Posting is permitted first, so an empty result below reflects the sign-in state.
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        AppTest.pastSplash(rule)
        // Nobody is signed in yet, so the poll must post nothing.
        assertEquals(emptyList<String>(), backgroundPoll())
        rule.onNodeWithText("পোস্ট").performClick()
        rule.onNodeWithText("ইমেইল").performTextInput(me.email)
        rule.onNodeWithText("পাসওয়ার্ড").performTextInput("secret1")
        // Sign-in goes through the auth dialog here, not the repository; the last node with the
        // login text is the one tapped.
        rule.onAllNodesWithText("লগইন").onLast().performScrollTo().performClick()
        AppTest.until(rule, "লগআউট")
        Thread.sleep(1000)
        rule.waitForIdle()
        Seed.call("POST", "users/${me.id}/follow", Seed.user("Bo").token)
        assertTrue(backgroundPoll().contains("Bo আপনাকে ফলো করা শুরু করেছেন।"))

        rule.mainClock.advanceTimeBy(7000) // the banner for Bo lies over the top bar until it goes, after 6.5 s
        AppTest.logOut(rule)
        Seed.call("POST", "users/${me.id}/follow", Seed.user("Cy").token)
        // After logout, a new follow must still produce nothing, because the poll then acts for no
        // signed-in account.
        assertEquals(emptyList<String>(), backgroundPoll())
    }
}
