/*
 * Tests the public profile screen reached by tapping an author's name on the home list. Each test
 * instance takes a suffix from the clock so its author, idea and blog names do not collide on the
 * shared backend. The idea is created lazily and the blog is created and approved inside
 * openProfile. The tests then check the stats line, follow and unfollow with the notification they
 * create, the signed-out path, and reactions made from the profile.
 */
package com.example

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The public profile jobs through MainActivity: Rafi has an idea and a blog at the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h2600dp")
class ProfileTest {
    @get:Rule val rule = AppTest.rule()
    private val repo get() = rule.activity.repository
    /**
     * The last six digits of nanoTime tag every name and title for this instance.
     */
    private val n = System.nanoTime().toString().takeLast(6)
    private val rafi by lazy { Seed.user("Rafi$n") }
    /**
     * Lazy, so the idea is created once, when openProfile first reads it; its value is the idea's
     * id.
     */
    private val idea by lazy { Seed.idea(rafi, "Jamdani $n") }

    /** Opens Rafi's profile by tapping his name on his idea on the home screen. */
    private fun openProfile(signInAs: Seed.User? = null) {
        idea
        // The author's blog is approved with the admin token so it appears on the profile.
        val slug = Seed.call("POST", "blogs", rafi.token, "title" to "Blog $n", "content" to "Text").getJSONObject("blog").getString("slug")
        Seed.call("PUT", "blogs/$slug", Seed.admin.token, "status" to "approved")
        AppTest.pastSplash(rule)
        signInAs?.let { runBlocking { repo.loginUser(it.email, "secret1") } }
        // Each check fetches again, so the wait ends once the approved idea is loaded into the
        // repository.
        rule.waitUntil(10_000) { runBlocking { repo.fetchIdeas() }; repo.ideas.value.any { it.title == "Jamdani $n" } }
        rule.onAllNodesWithText("Rafi$n").onFirst().performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Blog $n").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun tappingAnAuthorShowsTheirStatsIdeasAndBlogsAndBackReturns() {
        openProfile()
        // As seeded, the author has one idea, one blog and no follows in either direction.
        rule.onNodeWithText("আইডিয়া 1 • ব্লগ 1 • ফলোয়ার 0 • ফলোইং 0").assertExists()
        rule.onNodeWithText("Jamdani $n").assertExists()
        rule.onNodeWithContentDescription("Back").performClick()
        // Back leaves the profile, so its stats line disappears while the idea stays on the home
        // list.
        rule.onNodeWithText("আইডিয়া 1 • ব্লগ 1 • ফলোয়ার 0 • ফলোইং 0").assertDoesNotExist()
        rule.onNodeWithText("Jamdani $n").assertExists()
    }

    @Test
    fun followAndUnfollowChangeTheCountAndNotifyButOneselfHasNoFollowButton() {
        openProfile(signInAs = Seed.user("Mina"))
        rule.onNodeWithText("ফলো করুন").performClick()
        rule.waitUntil(5000) { rule.onAllNodesWithText("আনফলো").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("ফলোয়ার 1", substring = true).assertExists()
        // Following must leave a FOLLOW notification for the followed author on the backend.
        assertTrue(Seed.call("GET", "me/notifications", rafi.token).toString().contains("FOLLOW"))
        rule.onNodeWithText("আনফলো").performClick()
        rule.waitUntil(5000) { rule.onAllNodesWithText("ফলোয়ার 0", substring = true).fetchSemanticsNodes().isNotEmpty() }
        // Signing in as the author lets the test open their own profile, which must show no follow
        // button.
        runBlocking { repo.loginUser(rafi.email, "secret1") }
        rule.onNodeWithContentDescription("Back").performClick()
        // Signed in as Rafi, the shut drawer's user card (off screen, first in the tree) names him too.
        val onScreen = rule.onAllNodesWithText("Rafi$n").fetchSemanticsNodes().first { it.boundsInRoot.left >= 0 }
        // The match uses the semantics id of the node whose left edge is not negative.
        rule.onNode(SemanticsMatcher("on screen") { it.id == onScreen.id }).performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("ফলোয়ার 0", substring = true).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("ফলো করুন").assertDoesNotExist()
    }

    @Test
    fun signedOutFollowOpensTheAuthDialog() {
        openProfile()
        AppTest.until(rule, "ফলো করুন")
        rule.onNodeWithText("ফলো করুন").performClick()
        AppTest.until(rule, "রেজিস্ট্রেশন")
        // Only the auth dialog opens; the follower count stays at 0.
        rule.onNodeWithText("ফলোয়ার 0", substring = true).assertExists()
    }

    @Test
    fun likesBookmarksAndOpensTheirIdeaFromTheProfile() {
        openProfile(signInAs = Seed.user("Mina"))
        rule.onNodeWithContentDescription("লাইক").performClick()
        rule.onNodeWithContentDescription("সেভ").performClick()
        // idea holds the id, which must be both in the liked set and in SessionManager's saved
        // set.
        rule.waitUntil(5000) { idea in repo.likedIdeaIds.value && idea in repo.sessionManager.savedIdeaIds.value }
        rule.onNodeWithText("Jamdani $n").performClick()
        rule.onNodeWithText("Blog $n").assertDoesNotExist()
        rule.onNodeWithText("Jamdani $n").assertExists()
    }
}
