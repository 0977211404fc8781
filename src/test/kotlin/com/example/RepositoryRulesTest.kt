/*
 * Calls AppRepository directly, without UI, against the test backend. It checks blocked accounts,
 * like and dislike exclusion with rollback, merging of saved ids, deletion of nested comments, and
 * moderation with notification banners. Each test starts in signUp with a fresh repository and a
 * newly registered, uniquely addressed account. Several tests switch accounts on the same
 * repository by calling loginUser or registerUser again, so the order of calls decides which user
 * each request acts for.
 */
package com.example

import android.content.Context
import com.example.core.data.AppRepository
import com.example.core.data.SessionManager
import com.example.core.data.UserBlockedException
import com.example.core.model.NotificationType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** AppRepository's rules and error paths against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class RepositoryRulesTest {
    private val stub = TestBackend.stub
    private val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * nanoTime makes the address unique, so runs against the shared backend do not clash.
     */
    private val email = "u${System.nanoTime()}@test.example"
    private lateinit var repo: AppRepository

    @Before
    fun signUp() = runBlocking {
        repo = AppRepository(SessionManager(context))
        repo.registerUser("Rahim", email, "secret1", "ঢাকা", "ঢাকা")
        Unit
    }

    private fun newIdea(title: String) = runBlocking {
        // Submits an idea with fixed field values and returns its displayId, which the tests use
        // as the idea's key.
        repo.submitIdea(title, "food", "ঢাকা", "ঢাকা", "মিরপুর", "", 10.0, 12.0, 15.0, 18.0, "কেজি", "d", "").displayId
    }

    /**
     * Retries the check every 50 ms for up to 5 s, then fails with timed out.
     */
    private fun eventually(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!check()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(50)
        }
    }

    @Test
    fun aBlockedUserGetsTheServersReasonTheAlertAndALocalRefusal() = runBlocking {
        // The finally block removes the entry again, so the backend's shared set does not keep it
        // if an assertion fails.
        stub.blockedEmails.add(email)
        try {
            try {
                newIdea("x")
                fail("no exception")
            } catch (e: UserBlockedException) {
                assertEquals(stub.blockedReason, e.reason)
            }
            // Besides throwing, the repository must expose the reason as the alert message and
            // mark the cached user blocked. A later login must be refused with the same reason.
            assertEquals(stub.blockedReason, repo.blockedAlertMessage.value)
            assertTrue(repo.sessionManager.currentUser.value!!.isBlocked)
            try {
                repo.loginUser(email, "secret1")
                fail("no exception")
            } catch (e: UserBlockedException) {
                assertEquals(stub.blockedReason, e.reason)
            }
        } finally {
            stub.blockedEmails.remove(email)
        }
    }

    @Test
    fun likeAndDislikeExcludeEachOtherAndAFailedToggleIsReverted() = runBlocking {
        val id = newIdea("আলু")
        // A like followed by a dislike leaves only the dislike, so the counts are 0 likes and 1
        // dislike.
        repo.toggleIdeaReaction(id, true)
        assertEquals(setOf(id), repo.likedIdeaIds.value)
        repo.toggleIdeaReaction(id, false)
        assertFalse(id in repo.likedIdeaIds.value)
        assertEquals(setOf(id), repo.dislikedIdeaIds.value)
        val idea = repo.userPosts.value.single { it.displayId == id }
        assertEquals(0 to 1, idea.effectiveLikesCount to idea.dislikesCount)
        try {
            // Reacting to an unknown id must throw and leave both sets as they were before the
            // call.
            repo.toggleIdeaReaction("missing", true)
            fail("no exception")
        } catch (e: Exception) {
            assertEquals(setOf(id), repo.dislikedIdeaIds.value)
            assertTrue(repo.likedIdeaIds.value.isEmpty())
        }
    }

    @Test
    fun savedIdsFromTheServerMergeExceptOnesTheUserUnsaved() = runBlocking {
        val a = newIdea("a")
        val b = newIdea("b")
        repo.toggleBookmark(a)
        repo.toggleBookmark(b)
        // The bookmarks may reach the server later, so loginUser is repeated until its
        // extractedSavedIds lists both ids.
        eventually { runBlocking { repo.loginUser(email, "secret1") }.extractedSavedIds.toSet() == setOf(a, b) }
        // A fresh install: nothing saved locally until the server's ids are merged in.
        context.getSharedPreferences("biz_idea_zone_prefs", Context.MODE_PRIVATE).edit().clear().commit()
        repo = AppRepository(SessionManager(context))
        repo.loginUser(email, "secret1")
        assertEquals(setOf(a, b), repo.sessionManager.savedIdeaIds.value)
        // Unsaved here while the server still lists it: neither merge brings it back.
        repo.sessionManager.toggleBookmark(a)
        repo.syncSavedPostsFromServer()
        repo.refreshCurrentUserStatus()
        assertEquals(setOf(b), repo.sessionManager.savedIdeaIds.value)
    }

    @Test
    fun repliesNestUnderTheirCommentAndDeletingTheCommentTakesThem() = runBlocking {
        val id = newIdea("c")
        val top = repo.addCommentToIdea(id, "প্রশ্ন")
        // The reply names the top comment's displayId as its parent. It must be nested in that
        // comment's replies and counted, giving 2.
        repo.addCommentToIdea(ideaId = id, text = "উত্তর", parentCommentId = top.displayId, parentAuthorId = null, parentAuthorName = "Rahim")
        var idea = repo.userPosts.value.single { it.displayId == id }
        assertEquals(listOf("উত্তর"), idea.comments.single().replies.map { it.displayContent })
        assertEquals(2, idea.commentsCount)
        // Deleting the top comment also drops its reply, so both the list and the count fall to 0.
        repo.deleteComment(id, top.displayId)
        idea = repo.userPosts.value.single { it.displayId == id }
        assertEquals(0 to 0, idea.comments.size to idea.commentsCount)
    }

    @Test
    fun moderationQueueAndNotificationsAnnounceOnlyWhatArrivesAfterTheFirstFetch() = runBlocking {
        val id = newIdea("মধু")
        // Prefixing admin to the unique email gives a second unique account, which is made admin
        // before it registers.
        val admin = "admin$email"
        stub.adminEmails.add(admin)
        // registerUser switches the same repository to the admin, so fetchIdeas can see the
        // pending queue.
        repo.registerUser("Admin", admin, "secret1", "ঢাকা", "ঢাকা")
        repo.fetchIdeas()
        assertTrue(repo.pendingIdeas.value.any { it.displayId == id })
        repo.approveIdea(id)
        assertTrue(repo.ideas.value.any { it.displayId == id } && repo.pendingIdeas.value.none { it.displayId == id })
        repo.loginUser(email, "secret1")
        // The first fetch after switching back only records what already exists. The approval is
        // listed unread but raises no banner.
        repo.fetchServerNotifications()
        assertEquals(null, repo.latestBannerNotification.value)
        assertTrue(repo.notifications.value.any { it.type == NotificationType.APPROVAL && !it.isRead })
        repo.loginUser(admin, "secret1")
        repo.addCommentToIdea(id, "ভালো")
        repo.loginUser(email, "secret1")
        // The comment arrives after that first fetch, so this fetch makes it the banner. Once it
        // is marked read, a new repository on the same context must still report it read.
        repo.fetchServerNotifications()
        val banner = repo.latestBannerNotification.value!!
        assertEquals(NotificationType.COMMENT, banner.type)
        repo.markNotificationAsRead(banner.id)
        repo.fetchServerNotifications()
        assertTrue(AppRepository(SessionManager(context)).notifications.value.single { it.id == banner.id }.isRead)
    }
}
