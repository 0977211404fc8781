/*
 * Exercises idea and blog creation, the user's own posts, profile editing and admin moderation
 * through MainActivity. UI steps go through small helpers that find a text, try to scroll it into
 * view and then click or type. The api helper calls the test backend directly with an X-User-Email
 * header. It seeds data before the UI starts and checks afterwards what the backend stored. Each
 * test uses its own email addresses because the backend is shared by the whole test JVM.
 */
package com.example

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import java.io.ByteArrayInputStream
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** CREATE_POST and MY_POSTS through MainActivity against the backend stand-in (Bengali is the default language). */
@RunWith(RobolectricTestRunner::class)
class PostsDashboardTest {
    @get:Rule val rule = AppTest.rule()

    /**
     * Identifies the caller only by the X-User-Email header, with no bearer token. It returns the
     * body whether the status is success or error.
     */
    private fun api(method: String, path: String, email: String, body: String? = null): String {
        val c = URL(TestBackend.stub.baseUrl() + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("X-User-Email", email)
        c.setRequestProperty("Content-Type", "application/json")
        if (body != null) { c.doOutput = true; c.outputStream.use { it.write(body.toByteArray()) } }
        // Codes of 400 and above are read from errorStream, since reading inputStream would throw
        // for them.
        return (if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText()
    }

    /**
     * Waits up to 8 s for any node containing the text as a substring; it only checks existence,
     * not visibility.
     */
    private fun see(text: String) = rule.waitUntil(8000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /** The first node with this text, scrolled into view when it sits in a scrolling column. */
    private fun node(text: String, last: Boolean = false) =
        rule.onAllNodesWithText(text).let { if (last) it.onLast() else it.onFirst() }.also { runCatching { it.performScrollTo() } }

    private fun type(label: String, text: String) = node(label).performTextInput(text)

    private fun click(text: String) = node(text).performClick()

    /** The button with this text on the card that shows the title (the stand-in is shared by all tests). */
    private fun onCard(button: String, title: String) =
        rule.onNode(hasText(button) and hasAnySibling(hasText(title))).also { runCatching { it.performScrollTo() } }

    /** Registers (or, when the account exists, logs in) through the auth dialog; sign-in opens My posts. */
    private fun signIn(email: String, register: Boolean = true) {
        AppTest.pastSplash(rule)
        click("+ আইডিয়া শেয়ার")
        // Logging in types into the dialog's fields and taps the last node with the login text.
        if (register) AppTest.register(rule, email) else {
            type("ইমেইল", email)
            type("পাসওয়ার্ড", "secret1")
            node("লগইন", last = true).performClick()
        }
        // Waiting for the dashboard heading makes sure sign-in finished before the test goes on.
        see("ইউজার ড্যাশবোর্ড")
    }

    /** Answers the photo picker's intent with a content Uri whose bytes the resolver stand-in serves. */
    private fun pickPhoto() {
        click("ছবি বেছে নিন")
        val uri = Uri.parse("content://test/photo.jpg")
        // The shadow resolver serves the three bytes 1, 2, 3 for this Uri. The next activity
        // started for a result is answered with RESULT_OK and that Uri, as the picker would.
        shadowOf(rule.activity.contentResolver).registerInputStream(uri, ByteArrayInputStream(byteArrayOf(1, 2, 3)))
        val shadow = shadowOf(rule.activity)
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        see("✓ ছবি যুক্ত হয়েছে")
    }

    @Test
    fun shareIdeaWithPhotoShowsSuccessThenPendingInMyPostsWithoutModeration() {
        signIn("cp.idea1@test.com")
        // An ordinary user has no moderation tab.
        rule.onNodeWithText("অনুমোদন").assertDoesNotExist()
        click("+ আইডিয়া শেয়ার")
        type("শিরোনাম", "Mirpur Saree Lot")
        pickPhoto()
        click("জমা দিন")
        see("সফলভাবে জমা হয়েছে!")
        click("আমার পোস্টসমূহ")
        see("Mirpur Saree Lot")
        see("⏳ পর্যালোচনায়")
        // The bytes 1, 2, 3 are AQID in base64, so the stored post must carry the picked photo as
        // a JPEG data URL.
        assertTrue(api("GET", "me/posts", "cp.idea1@test.com").contains("data:image/jpeg;base64,AQID"))
    }

    @Test
    fun submitWithoutTitleShowsTheBackendErrorAndABlockedUserGetsTheBlockedDialog() {
        signIn("cp.idea2@test.com")
        click("+ আইডিয়া শেয়ার")
        // Submitting with an empty title lets the backend refuse it, and the app shows its error
        // message.
        click("জমা দিন")
        see("জমা দেওয়ার সময় সমস্যা হয়েছে")
        // Once the email is blocked, the next submit fails with the backend's blocked reason,
        // which must appear in the dialog.
        TestBackend.stub.blockedEmails.add("cp.idea2@test.com")
        type("শিরোনাম", "Blocked Idea")
        click("জমা দিন")
        see(TestBackend.stub.blockedReason)
    }

    @Test
    fun writeBlogWithCoverShowsSuccessThenPendingInMyBlogs() {
        signIn("cp.blog1@test.com")
        click("+ আইডিয়া শেয়ার")
        click("ব্লগ লিখুন")
        type("ব্লগের শিরোনাম", "Sourcing From Chawkbazar")
        type("বিস্তারিত লেখা", "Go early in the morning.")
        pickPhoto()
        click("জমা দিন")
        see("সফলভাবে জমা হয়েছে!")
        click("আমার পোস্টসমূহ")
        click("আমার ব্লগ")
        see("Sourcing From Chawkbazar")
        see("⏳ ব্লগ পর্যালোচনায় (Pending)")
    }

    @Test
    fun myPostsEditsAnIdeaAndDeletesAnIdeaAndABlogAfterConfirm() {
        // Account, idea and blog are created over HTTP, so the dashboard opens with existing
        // posts; signup passes an empty email header.
        api("POST", "auth/signup", "", """{"name":"Karim","email":"cp.mine@test.com","password":"secret1"}""")
        api("POST", "posts", "cp.mine@test.com", """{"title":"Old Title"}""")
        api("POST", "blogs", "cp.mine@test.com", """{"title":"Old Blog","content":"text"}""")
        signIn("cp.mine@test.com", register = false)
        see("Old Title")
        click("এডিট")
        node("শিরোনাম").performTextReplacement("New Title")
        click("সংরক্ষণ")
        see("New Title")
        // Deleting needs the confirm step; the wait then checks that the card is gone.
        click("মুছুন")
        click("নিশ্চিত করুন")
        rule.waitUntil(8000) { rule.onAllNodesWithText("New Title").fetchSemanticsNodes().isEmpty() }
        click("আমার ব্লগ")
        click("ব্লগ মুছুন")
        click("নিশ্চিত করুন")
        rule.waitUntil(8000) { rule.onAllNodesWithText("Old Blog").fetchSemanticsNodes().isEmpty() }
        // The backend must list neither item. The check for Title also covers the edited New
        // Title.
        assertTrue(!api("GET", "me/posts", "cp.mine@test.com").contains("Title") && !api("GET", "me/blogs", "cp.mine@test.com").contains("Old Blog"))
    }

    @Test
    fun editsTheProfileAndLogsOut() {
        signIn("cp.prof@test.com")
        click("প্রোফাইল এডিট")
        val fields = listOf("নাম", "বায়ো", "জেলা", "বিভাগ", "এলাকা", "ফোন")
        // Each field gets its own label prefixed with x. That makes every value distinct and
        // findable in the auth/me response.
        fields.forEach { type(it, "x$it") }
        type("ছবির URL", "https://img.test/a.png")
        click("সংরক্ষণ")
        see("xবায়ো")
        val me = api("GET", "auth/me", "cp.prof@test.com")
        (fields.map { "x$it" } + "https://img.test/a.png").forEach { assertTrue(it, me.contains(it)) }
        click("লগআউট")
        rule.waitUntil(8000) { rule.onAllNodesWithText("ইউজার ড্যাশবোর্ড").fetchSemanticsNodes().isEmpty() }
        // After logout the dashboard heading disappears, and the first node with that tab label
        // must be selected.
        rule.onAllNodesWithText("হোম").onFirst().assertIsSelected()
    }

    @Test
    fun adminApprovesAnIdeaAndRejectsABlogWithAReasonTheAuthorSees() {
        // Admin rights come from adding the email to the backend's admin set before the account is
        // created.
        TestBackend.stub.adminEmails.add("cp.boss@test.com")
        api("POST", "auth/signup", "", """{"name":"Author","email":"cp.author@test.com","password":"secret1"}""")
        api("POST", "auth/signup", "", """{"name":"Boss","email":"cp.boss@test.com","password":"secret1"}""")
        api("POST", "posts", "cp.author@test.com", """{"title":"Pending Idea"}""")
        api("POST", "blogs", "cp.author@test.com", """{"title":"Pending Blog","content":"text"}""")
        signIn("cp.boss@test.com", register = false)
        click("অনুমোদন")
        see("Pending Blog")
        // The blog is rejected with a reason and the idea approved; each card must leave the queue
        // once handled.
        onCard("বাতিল করুন", "Pending Blog").performClick()
        type("কারণ", "Too short")
        click("নিশ্চিত করুন")
        rule.waitUntil(8000) { rule.onAllNodesWithText("Pending Blog").fetchSemanticsNodes().isEmpty() }
        onCard("অনুমোদন দিন", "Pending Idea").performClick()
        rule.waitUntil(8000) { rule.onAllNodesWithText("Pending Idea").fetchSemanticsNodes().isEmpty() }
        click("এক্সপ্লোর")
        // Explore is a lazy list, so it is scrolled by index action until the approved idea is
        // shown. The idea must also be in the public posts listing.
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("Pending Idea"))
        assertTrue(api("GET", "posts", "").contains("Pending Idea"))
        // The admin logs out through the menu, so the author can sign in and find the rejection
        // reason under their blogs.
        rule.onNodeWithContentDescription("Open Menu").performClick()
        node("লগআউট", last = true).performClick()
        signIn("cp.author@test.com", register = false)
        click("আমার ব্লগ")
        see("কারণ: Too short")
    }
}
