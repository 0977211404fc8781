/*
 * Tests the blog list and the blog detail against TestBackend over plain HTTP. The companion seeds
 * accounts and blogs once, before any test runs, and puts a per-run suffix in every title. start
 * opens the blog screen from the drawer and waits for the pinned blog. The UI tests cover pin
 * order, the like that asks a signed-out user to sign in, detail content, comments, replies and
 * deletion. The last test calls the four comment functions directly with a blocked user.
 */
package com.example

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.example.core.localization.AppLanguage
import com.example.core.model.BlogItem
import com.example.core.model.UserProfile
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** One JSON call to the stand-in as [email] (it trusts X-User-Email when no token is sent). */
internal fun api(method: String, path: String, email: String, body: String? = null): JSONObject {
    val c = URL(TestBackend.stub.baseUrl() + path).openConnection() as HttpURLConnection
    c.requestMethod = method
    // Every call carries this header, and no Authorization header is ever set.
    c.setRequestProperty("X-User-Email", email)
    if (body != null) {
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write(body.toByteArray()) }
    }
    // A status below 400 reads the body from inputStream and anything else from errorStream, so an
    // error reply is parsed as JSON instead of throwing.
    return JSONObject((if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText())
}

/**
 * The name is the part before @, and the password is always secret1, the same one start's login
 * uses.
 */
internal fun signUp(email: String) =
    api("POST", "auth/signup", email, """{"name":"${email.substringBefore('@')}","email":"$email","password":"secret1"}""")

@RunWith(RobolectricTestRunner::class)
class BlogsTest {
    @get:Rule val rule = AppTest.rule()

    companion object {
        // nanoTime makes the titles and the reader's address differ between runs, so blogs seeded
        // earlier on the same backend cannot satisfy the waits.
        private val n = System.nanoTime()
        val user = "reader$n@example.com"
        val pinned = "Pinned guide $n"
        val newer = "Newer guide $n"
        val pending = "Pending guide $n"
        val talk = "Talk guide $n"
        var slugs = listOf<String>()

        // A null pin leaves the blog as created; true or false also approves it and sets isPinned.
        private fun blog(title: String, pin: Boolean?): String {
            // The blank line in the content produces the detail's "Second part", which a later
            // test asserts.
            val slug = api("POST", "blogs", "admin@example.com", """{"title":"$title","content":"First part\n\nSecond part"}""")
                .getJSONObject("blog").getString("slug")
            if (pin != null) api("PUT", "blogs/$slug", "admin@example.com", """{"status":"approved","isPinned":$pin}""")
            return slug
        }

        /** Seeded before the app starts, so its first fetch finds them. */
        @BeforeClass @JvmStatic fun seed() {
            signUp("admin@example.com")
            signUp(user)
            signUp("other$n@example.com")
            // slugs keeps the creation order pinned, newer, talk, and the index check below relies
            // on that order.
            slugs = listOf(blog(pinned, true), blog(newer, false), blog(talk, false))
            // drop(1) skips the pinned blog, so only newer and talk carry the other user's earlier
            // remark.
            for (slug in slugs.drop(1))
                api("POST", "blogs/$slug/comments", "other$n@example.com", """{"text":"Earlier remark $n"}""")
            // This blog is never approved, so it must not reach the app's blog list.
            blog(pending, null)
        }
    }

    private fun start(signedIn: Boolean) {
        AppTest.pastSplash(rule)
        // Signs in through the repository directly, bypassing the auth dialog.
        if (signedIn) runBlocking { rule.activity.repository.loginUser(user, "secret1") }
        rule.onNodeWithContentDescription("Open Menu").performClick()
        rule.onNodeWithText("ব্লগ ও গাইড").performClick()
        rule.waitUntil(15000) { rule.exists(pinned) }
    }

    @Test
    fun listShowsApprovedBlogsPinnedFirstAndLikeAsksSignedOutToSignIn() {
        start(signedIn = false)
        // IndexForKey maps an item key to its list position; mapping slugs through it assumes the
        // blog list keys its items by slug.
        val index = rule.onNode(hasScrollToNodeAction()).fetchSemanticsNode().config[SemanticsProperties.IndexForKey]
        // The pinned blog must come before both unpinned ones, even though it was created first.
        assertTrue(slugs.map(index).let { it[0] < it[1] && it[0] < it[2] })
        assertTrue(rule.activity.repository.blogs.value.none { it.title == pending })
        val like = rule.onNode(hasContentDescription("Like") and hasAnyAncestor(hasText(pinned)))
        like.performClick()
        // While signed out, the like opens the auth dialog instead of liking.
        rule.onNodeWithText("রেজিস্ট্রেশন").assertExists()
        runBlocking { rule.activity.repository.loginUser(user, "secret1") }
        rule.waitUntil(15000) { !rule.exists("রেজিস্ট্রেশন") }
        // The same node is clicked again, this time signed in.
        like.performClick()
        // The card merges its texts, the like count among them.
        rule.waitUntil(15000) { rule.onAllNodes(hasText(pinned) and hasText("1")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun detailLoadsContentAndCommentsAndLikes() {
        start(signedIn = true)
        rule.open(newer)
        rule.onNodeWithText("Second part").assertExists()
        rule.onNodeWithContentDescription("Like").performScrollTo().performClick()
        rule.waitUntil(15000) { rule.exists("1") }
        rule.scrollTo("Earlier remark $n")
    }

    @Test
    fun commentReplyLikeAndDeleteOwnComment() {
        start(signedIn = true)
        rule.open(talk)
        rule.onNode(hasSetTextAction()).performScrollTo().performTextInput("My note")
        rule.onNodeWithContentDescription("Send Comment").performClick()
        rule.scrollTo("My note")
        // Only one's own comment can be deleted.
        rule.onAllNodesWithContentDescription("Delete Comment").assertCountEquals(1)
        rule.onAllNodesWithContentDescription("Like Comment").onLast().performScrollTo().performClick()
        rule.scrollTo("1")
        rule.onAllNodes(hasText("উত্তর দিন")).onLast().performScrollTo().performClick()
        // The last text field on screen is taken as the reply box that the reply button just
        // opened.
        rule.onAllNodes(hasSetTextAction()).onLast().performScrollTo().performTextInput("My answer")
        rule.onNodeWithContentDescription("Send Reply").performClick()
        rule.scrollTo("My answer")
        // The first delete button is taken to be the note's, and this single delete must remove
        // both the note and its answer.
        rule.onAllNodesWithContentDescription("Delete Comment").onFirst().performScrollTo().performClick()
        rule.waitUntil(15000) { !rule.exists("My note") && !rule.exists("My answer") }
    }

    @Test
    fun blockedUserCommentActionsOnlyShowTheReason() {
        val user = mutableStateOf<UserProfile?>(UserProfile(id = "u1", isBlocked = true, restrictedReason = "blocked here"))
        val auth = mutableStateOf(false)
        val lang = mutableStateOf(AppLanguage.BN)
        val reason = mutableStateOf<String?>(null)
        val a = rule.activity
        val b = BlogItem(slug = "no-such-blog")
        listOf<suspend () -> Unit>(
            { addBlogComment(a, b, user, auth, lang, reason, "t") },
            { addBlogReply(a, b, user, auth, lang, reason, "c1", "u2", "N", "t") },
            { deleteBlogComment(a, b, user, lang, reason, "c1") },
            { toggleCommentLike(a, b, user, auth, lang, reason, "c1") }
        ).forEach {
            // The reason is reset before each call, so each call has to set it on its own, even
            // though the blog slug does not exist.
            reason.value = null
            runBlocking { it() }
            assertEquals("blocked here", reason.value)
        }
    }
}
