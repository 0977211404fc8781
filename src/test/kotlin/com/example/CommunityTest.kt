/*
 * Tests the community question-and-answer screen through the running activity, against the backend
 * reached by api and signUp. The companion creates two users and three questions once, before any
 * test: one answered, one unanswered and one already upvoted by helper, so each test can find them
 * by title. Every UI test begins with start, which gets past the splash, optionally signs in as
 * asker and opens the screen from the drawer. The last test calls CreateQuestionTask directly with
 * plain state holders, so its refusals are checked without any screen.
 */
package com.example

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.example.core.data.UserBlockedException
import com.example.core.localization.AppLanguage
import com.example.core.model.UserProfile
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommunityTest {
    @get:Rule val rule = AppTest.rule()

    companion object {
        // One nanoTime suffix per test class is shared by the emails and titles below, so these
        // records stay distinct from those of other runs on the same backend.
        private val n = System.nanoTime()
        val asker = "asker$n@example.com"
        val helper = "helper$n@example.com"
        val answered = "Where to buy jute $n"
        val unanswered = "Answer me $n"
        val voted = "Vote me $n"

        // Posts a question as asker with fixed details and only the title varying, then returns
        // the new id read from the reply's question object.
        private fun question(title: String) = api("POST", "community/questions", asker,
            """{"title":"$title","description":"Details","district":"ঢাকা","budget":1000,"category":"সাধারণ পরামর্শ"}""")
            .getJSONObject("question").getString("id")

        /** Seeded before the app starts, so its first fetch finds them. */
        @BeforeClass @JvmStatic fun seed() {
            signUp(asker)
            signUp(helper)
            // The answered question gets one answer from helper, and its text is what the first
            // test scrolls to inside the detail.
            api("POST", "community/questions/${question(answered)}/answers", helper, """{"content":"Try Narayanganj $n"}""")
            question(unanswered)
            // Gives the voted question its first upvote from helper, so asker's upvote in the
            // upvote test brings the count to 2.
            api("POST", "community/questions/${question(voted)}/upvote", helper)
        }
    }

    /**
     * Signing in happens before the drawer is opened, so the screen is reached with asker's
     * session already in the repository.
     */
    private fun start(signedIn: Boolean) {
        AppTest.pastSplash(rule)
        if (signedIn) runBlocking { rule.activity.repository.loginUser(asker, "secret1") }
        rule.onNodeWithContentDescription("Open Menu").performClick()
        rule.onNodeWithText("কমিউনিটি প্রশ্নোত্তর").performScrollTo().performClick()
    }

    @Test
    fun listShowsQuestionsAndOpensOneWithItsAnswers() {
        // Browsing the list and the detail needs no account.
        start(signedIn = false)
        rule.scrollTo(voted)
        rule.open(answered)
        rule.scrollTo("Try Narayanganj $n")
    }

    @Test
    fun askAQuestionSignedOutGetsTheAuthDialogSignedInItShowsInTheList() {
        // Asking while signed out should raise the auth dialog, found here by its register tab.
        start(signedIn = false)
        rule.onNodeWithText("প্রশ্ন করুন").performClick()
        rule.onNodeWithText("রেজিস্ট্রেশন").assertExists()
        runBlocking { rule.activity.repository.loginUser(asker, "secret1") }
        // Signing in through the repository is expected to close the dialog, so the test waits for
        // the tab to disappear before asking again.
        rule.waitUntil(15000) { !rule.exists("রেজিস্ট্রেশন") }
        rule.onNodeWithText("প্রশ্ন করুন").performClick()
        // The text fields are filled by index, so this list must follow the form's field order:
        // title, description, district, budget, category.
        val fields = rule.onAllNodes(hasSetTextAction())
        listOf("New shop $n", "Which goods sell?", "কুমিল্লা", "5000", "সাধারণ পরামর্শ").forEachIndexed { i, v -> fields[i].performTextInput(v) }
        rule.onNodeWithText("প্রশ্ন পোস্ট করুন").performScrollTo().performClick()
        // Scrolled to: a refresh begun before the post may drop it for a moment, and when it comes back the list keeps its place.
        rule.waitUntil(15000) { runCatching { rule.onNode(hasScrollToNodeAction()).performScrollToNode(shown("New shop $n") and hasText("৳5000", substring = true)) }.isSuccess }
    }

    @Test
    fun answerShowsUnderTheQuestion() {
        start(signedIn = true)
        rule.open(unanswered)
        // The answer box may lie below the fold of a long detail, so the scrollable container is
        // scrolled to it first.
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasSetTextAction())
        rule.onNode(hasSetTextAction()).performTextInput("Start small $n")
        rule.onNodeWithContentDescription("Send Answer").performClick()
        rule.scrollTo("Start small $n")
    }

    @Test
    fun upvoteFromListAndDetailCountsOncePerUser() {
        start(signedIn = true)
        rule.scrollTo(voted)
        // Several cards carry an Upvote button, so the one inside the card holding the voted title
        // is picked.
        rule.onNode(hasContentDescription("Upvote") and hasAnyAncestor(hasText(voted))).performScrollTo().performClick()
        // The card merges its texts, the upvote count among them.
        rule.waitUntil(15000) { rule.onAllNodes(hasText(voted) and hasText("2")).fetchSemanticsNodes().isNotEmpty() }
        // Leaving the list cancels an upvote still on its way, so the stand-in has counted it first.
        rule.waitUntil(15000) { api("GET", "community/questions?search=Vote%20me%20$n", asker).getJSONArray("items").getJSONObject(0).getInt("upvotes") == 2 }
        rule.open(voted)
        // The detail must show the server's count of 2 before the toggle is tried.
        rule.waitUntil(15000) { rule.exists("2") }
        // A second upvote by the same user takes the first back.
        rule.onNodeWithContentDescription("Upvote").performClick()
        // The check that 2 has gone keeps a stale count from passing alongside the new 1.
        rule.waitUntil(15000) { rule.exists("1") && !rule.exists("2") }
    }

    @Test
    fun createQuestionFailsSignedOutAndBlocked() {
        // With no user, the task has no one to post as.
        val user = mutableStateOf<UserProfile?>(null)
        val auth = mutableStateOf(false)
        val reason = mutableStateOf<String?>(null)
        val task = CreateQuestionTask(rule.activity, user, auth, mutableStateOf(AppLanguage.BN), reason)
        // Any exception is returned instead of thrown, so both refusal cases can be asserted in
        // turn.
        fun ask() = runCatching { runBlocking { task("t", "d", "ঢাকা", 1.0, "c") } }.exceptionOrNull()
        // Signed out, the task throws IllegalStateException and sets the auth flag to true.
        assertTrue(ask() is IllegalStateException && auth.value)
        // A user flagged as blocked makes the task throw UserBlockedException and copy
        // restrictedReason into reason.
        user.value = UserProfile(id = "u1", isBlocked = true, restrictedReason = "blocked here")
        assertTrue(ask() is UserBlockedException)
        assertEquals("blocked here", reason.value)
    }
}
