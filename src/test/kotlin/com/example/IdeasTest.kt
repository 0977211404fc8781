/*
 * Tests browsing and reacting to sourcing ideas through MainActivity. Each test seeds approved
 * ideas through Seed as one lazily created owner, then start fetches until the repository holds
 * every seeded title. From there the test moves through home, Explore, the detail screen and the
 * saved list. Helpers find titles outside text fields, pick chips, read the results count and
 * compare on-screen order. Signing in is done by registering a fresh user, and the tests wait for
 * the auth dialog to close before going on.
 */
package com.example

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.espresso.Espresso
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The idea jobs through MainActivity against the backend stand-in; a tall screen composes whole lists
 *  (a wider one keeps the auth dialog from ever idling under Robolectric). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h2600dp")
class IdeasTest {
    @get:Rule val rule = AppTest.rule()
    private val AUTH = "রেজিস্ট্রেশন" // the auth dialog's register tab
    /**
     * The last seven digits of nanoTime form a short suffix shared by this test's titles, search
     * text and email, so records left by other runs don't match.
     */
    private val n = System.nanoTime().toString().takeLast(7)
    /**
     * Lazy, so the owner is created only once a test seeds an idea.
     */
    private val owner by lazy { Seed.user("Owner") }
    private val repo get() = rule.activity.repository

    /**
     * Every seeded idea is approved and has the exact location Bazar, with extra fields given as
     * pairs. Callers use the result as the post id.
     */
    private fun seed(title: String, vararg f: Pair<String, Any?>) =
        Seed.idea(owner, title, "approved", "exactLocation" to "Bazar", *f)

    private fun start(vararg titles: String) {
        AppTest.pastSplash(rule)
        // Each check refetches ideas, because the first fetch may run before the seeding has
        // finished.
        rule.waitUntil(10_000) { runBlocking { repo.fetchIdeas() }; titles.all { t -> repo.ideas.value.any { it.title == t } } }
    }

    /**
     * Registering signs the user in, which is what closes the auth dialog in the tests that wait
     * on it.
     */
    private fun signIn(): String = "i$n@example.com".also { runBlocking { repo.registerUser("Nila", it, "secret1", "ঢাকা", "ঢাকা") } }

    private fun until(check: () -> Boolean) = rule.waitUntil(10_000, check)
    /**
     * Substring matching lets a title be found inside a card's merged text.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = until { shown(text) }

    private fun explore(search: String) {
        rule.onNodeWithContentDescription("Search").performClick()
        rule.onNodeWithTag("explore_search_input").performTextInput(search)
    }

    private fun open(title: String) {
        explore(title)
        title(title).performClick()
        rule.onNodeWithTag("idea_detail_screen").assertExists()
    }

    /**
     * Excludes text fields so the search box holding the same text is never matched, and uses the
     * unmerged tree so a title inside a card is its own node.
     */
    private fun title(text: String) = rule.onNode(hasText(text) and !hasSetTextAction(), useUnmergedTree = true)
    /**
     * The scroll is tried and its failure ignored, since not every chip sits in a scrollable row.
     */
    private fun chip(text: String) = rule.onNode(hasText(text) and isSelectable()).also { runCatching { it.performScrollTo() } }
    private fun count(k: Int) = rule.onNodeWithText("মোট ${k}টি ফলাফল").assertExists()
    /**
     * Reads each title's top edge and asserts that the titles appear top to bottom in the given
     * order; tops of 300, 120, 500 would fail because sorted they are 120, 300, 500.
     */
    private fun order(vararg titles: String) {
        val tops = titles.map { title(it).getUnclippedBoundsInRoot().top }
        assertEquals(tops.sorted(), tops)
    }
    private fun bookmark(title: String) =
        rule.onNode(hasContentDescription("Bookmark") and hasAnyAncestor(hasText(title, substring = true))).performClick()

    @Test
    fun homeListsTheLatestIdeasAndOpensOneAndAHubOpensExploreFiltered() {
        val a = "Tea $n"
        val b = "Shrimp $n"
        seed(a, "district" to "সিলেট")
        seed(b, "district" to "খুলনা")
        start(a, b)
        // b was seeded after a, so it must be above it.
        order(b, a) // newest first
        chip("সিলেট").performClick()
        chip("সিলেট").assertIsSelected()
        title(a).assertExists()
        // The district filter hides b completely, checked on the unmerged tree so no node holds
        // its title.
        rule.onAllNodesWithText(b, useUnmergedTree = true).assertCountEquals(0)
        Espresso.pressBack()
        // b is below a on the home screen, so the list is scrolled until b's card is composed.
        rule.onNodeWithTag("home_screen").performScrollToNode(hasText(b, substring = true))
        title(b).performClick()
        rule.onNodeWithTag("idea_detail_screen").assertExists()
        rule.onNodeWithText(b).assertExists()
    }

    @Test
    fun exploreSearchCategoryPlaceProfitAndSortNarrowAndOrderTheList() {
        val (rice, shirt, phone) = listOf("Rice $n", "Shirt $n", "Phone $n")
        seed(rice, "category" to "food-agro", "district" to "রাজশাহী", "division" to "রাজশাহী", "wholesalePrice" to 10, "retailPrice" to 30)
        seed(shirt, "category" to "clothing-garments", "district" to "গাজীপুর", "division" to "ঢাকা", "wholesalePrice" to 5, "retailPrice" to 5.5)
        seed(phone, "category" to "electronics-gadgets", "district" to "বরিশাল", "division" to "বরিশাল", "wholesalePrice" to 50, "retailPrice" to 65)
        start(rice, shirt, phone)
        explore("Barishal") // a Bengali district is found by its English name too
        title(phone).assertExists()
        rule.onAllNodesWithText(rice, useUnmergedTree = true).assertCountEquals(0)
        // Searching by the shared suffix brings all three ideas back.
        rule.onNodeWithTag("explore_search_input").performTextReplacement(n)
        count(3)
        // The order before any sort is chosen is the reverse of seeding.
        order(phone, shirt, rice)
        rule.onNodeWithText("নতুন").performClick()
        order(rice, phone, shirt)
        rule.onNodeWithText("সর্বোচ্চ লাভ").performClick()
        order(shirt, rice, phone)
        chip("কৃষি ও খাদ্যপণ্য").performClick()
        count(1)
        title(rice).assertExists()
        chip("সব ক্যাটাগরি").performClick()
        chip("গাজীপুর").performClick()
        count(1)
        title(shirt).assertExists()
        // Clicking a selected district chip again clears it, so the later Barishal filter starts
        // from all three.
        chip("গাজীপুর").performClick()
        rule.onNodeWithText("ফিল্টার").performClick()
        chip("বরিশাল").performClick()
        count(1)
        chip("উচ্চ লাভ").performClick()
        // The Barishal idea does not pass the high-profit filter, so nothing is left and the empty
        // message shows.
        count(0)
        rule.onNodeWithText("কোনো আইডিয়া পাওয়া যায়নি").assertExists()
        rule.onNodeWithText("রিসেট করুন").performClick()
        count(3)
    }

    @Test
    fun ideaDetailLoadsReactsBookmarksAndOpensTheMap() {
        val t = "Mango $n"
        val id = seed(t, "district" to "রাজশাহী")
        Seed.call("POST", "posts/$id/comments", owner.token, "text" to "Owner note $n")
        start(t)
        explore(t)
        // No app can show the map here, so the card's place opens the idea instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        // The card shows district and exact location joined by a comma.
        rule.onNodeWithText("রাজশাহী, Bazar", useUnmergedTree = true).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false)
        waitFor("Owner note $n")
        rule.onNodeWithContentDescription("Like").performClick()
        // Liking while signed out opens the auth dialog instead of sending anything.
        waitFor(AUTH)
        signIn()
        until { !shown(AUTH) }
        rule.onNodeWithContentDescription("Like").performClick()
        // The assertion throws until the count updates, so it is retried inside runCatching.
        until { runCatching { rule.onNodeWithTag("likes_count").assertTextEquals("1") }.isSuccess }
        rule.onNodeWithContentDescription("Dislike").performClick()
        until { runCatching { rule.onNodeWithTag("dislikes_count").assertTextEquals("1") }.isSuccess }
        // A dislike replaces the user's like, so likes fall back to 0.
        rule.onNodeWithTag("likes_count").assertTextEquals("0")
        rule.onNodeWithContentDescription("Bookmark").performClick()
        assertTrue(id in repo.sessionManager.savedIdeaIds.value)
        // Drains earlier started intents, so the next one read is the map's.
        while (shadowOf(rule.activity).nextStartedActivity != null) Unit
        rule.onNodeWithContentDescription("Expand Map").performClick()
        // Expanding the map starts an intent with a geo URI.
        assertEquals("geo", shadowOf(rule.activity).nextStartedActivity.data!!.scheme)
    }

    @Test
    fun commentsAddReplyLikeAndDeleteOwnAndABlankOneIsNotSent() {
        val t = "Jute $n"
        val id = seed(t)
        start(t)
        signIn()
        open(t)
        // The detail load ends by recording the view; a comment sent earlier could be overwritten by it.
        until { Seed.call("GET", "posts/$id", null).getJSONObject("post").getInt("viewsCount") > 0 }
        rule.onNodeWithContentDescription("Send Comment").assertIsNotEnabled()
        // Whitespace alone keeps the send button disabled.
        rule.onNodeWithTag("comment_input").performTextInput("   ")
        rule.onNodeWithContentDescription("Send Comment").assertIsNotEnabled()
        rule.onNodeWithTag("comment_input").performTextInput("First $n")
        rule.onNodeWithContentDescription("Send Comment").performClick()
        waitFor("First $n")
        rule.onNodeWithText("উত্তর দিন").performClick()
        rule.onNodeWithTag("reply_input").performTextInput("Reply $n")
        rule.onNodeWithContentDescription("Send Reply").performClick()
        waitFor("Reply $n")
        rule.onAllNodesWithContentDescription("Like Comment")[0].performClick()
        // The like is checked on the repository's copy of the idea, whose first comment is the one
        // just sent.
        until { repo.ideas.value.first { it.displayId == id }.comments.firstOrNull()?.likesCount == 1 }
        rule.onNodeWithContentDescription("Delete Reply").performClick()
        until { !shown("Reply $n") }
        // With the reply deleted, the heading counts only the top-level comment.
        rule.onNodeWithText("মন্তব্য (1)").assertExists()
        // The server also keeps just that one comment.
        assertEquals(1, Seed.call("GET", "posts/$id", null).getJSONObject("post").getJSONArray("comments").length())
    }

    @Test
    fun commentAndReplyRefusalsOpenTheAuthOrBlockedDialogAndSendNothing() {
        val t = "Clay $n"
        val id = seed(t)
        Seed.call("POST", "posts/$id/comments", owner.token, "text" to "Owner note $n")
        start(t)
        open(t)
        waitFor("Owner note $n")
        fun comment(text: String) {
            rule.onNodeWithTag("comment_input").performTextInput(text)
            rule.onNodeWithContentDescription("Send Comment").performClick()
        }
        fun reply(text: String) {
            rule.onNodeWithText("উত্তর দিন").performClick()
            rule.onNodeWithTag("reply_input").performTextInput(text)
            rule.onNodeWithContentDescription("Send Reply").performClick()
        }
        // Signed out, both a comment and a reply are turned into the auth dialog.
        comment("a")
        waitFor(AUTH)
        rule.onNodeWithContentDescription("Close").performClick()
        until { !shown(AUTH) }
        reply("b")
        waitFor(AUTH)
        val email = signIn()
        until { !shown(AUTH) }
        // The backend refuses writes from this email until it is removed. The finally block
        // removes it even after a failure, because the backend is shared by other tests.
        TestBackend.stub.blockedEmails.add(email)
        try {
            comment("c")
            waitFor(TestBackend.stub.blockedReason)
            rule.onNodeWithText("ঠিক আছে").performClick()
            until { !shown(TestBackend.stub.blockedReason) }
            reply("d")
            waitFor(TestBackend.stub.blockedReason)
        } finally {
            TestBackend.stub.blockedEmails.remove(email)
        }
        // Only the owner's note is stored, so none of the four refused attempts reached the
        // server.
        assertEquals(1, Seed.call("GET", "posts/$id", null).getJSONObject("post").getJSONArray("comments").length())
    }

    @Test
    fun savedShowsExactlyTheBookmarkedIdeasAndUnbookmarkingRemovesOne() {
        val (s1, s2, s3) = listOf("Honey $n", "Lungi $n", "Pottery $n")
        listOf(s1, s2, s3).forEach { seed(it) }
        start(s1, s2, s3)
        signIn()
        explore(n)
        bookmark(s1)
        bookmark(s2)
        rule.onNodeWithContentDescription("Open Menu").performClick()
        rule.onNodeWithText("সেভ করা আইডিয়া").performClick()
        // The saved screen shows one Bookmark button per saved card, and two ideas were
        // bookmarked.
        rule.onAllNodesWithContentDescription("Bookmark").assertCountEquals(2)
        rule.onAllNodesWithText(s3, substring = true).assertCountEquals(0)
        // Clicking the bookmark again on the saved screen removes that idea from the list at once.
        bookmark(s1)
        rule.onAllNodesWithText(s1, substring = true).assertCountEquals(0)
        title(s2).assertExists()
    }
}
