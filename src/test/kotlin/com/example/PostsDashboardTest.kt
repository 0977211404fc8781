package com.example

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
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

    private fun api(method: String, path: String, email: String, body: String? = null): String {
        val c = URL(TestBackend.stub.baseUrl() + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("X-User-Email", email)
        c.setRequestProperty("Content-Type", "application/json")
        if (body != null) { c.doOutput = true; c.outputStream.use { it.write(body.toByteArray()) } }
        return (if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText()
    }

    private fun see(text: String) = rule.waitUntil(8000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /** The first node with this text, scrolled into view when it sits in a scrolling column. */
    private fun node(text: String) = rule.onAllNodesWithText(text).onFirst().also { runCatching { it.performScrollTo() } }

    private fun type(label: String, text: String) = node(label).performTextInput(text)

    private fun click(text: String) = node(text).performClick()

    /** Registers (or, when the account exists, logs in) through the auth dialog; sign-in opens My posts. */
    private fun signIn(email: String, register: Boolean = true) {
        AppTest.pastSplash(rule)
        click("+ আইডিয়া শেয়ার")
        if (register) { click("রেজিস্ট্রেশন"); type("নাম", "Rahim") }
        type("ইমেইল", email)
        type("পাসওয়ার্ড", "secret1")
        click(if (register) "অ্যাকাউন্ট খুলুন" else "লগইন")
        see("ইউজার ড্যাশবোর্ড")
    }

    /** Answers the photo picker's intent with a content Uri whose bytes the resolver stand-in serves. */
    private fun pickPhoto() {
        click("ছবি বেছে নিন")
        val uri = Uri.parse("content://test/photo.jpg")
        shadowOf(rule.activity.contentResolver).registerInputStream(uri, ByteArrayInputStream(byteArrayOf(1, 2, 3)))
        val shadow = shadowOf(rule.activity)
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        see("✓ ছবি যুক্ত হয়েছে")
    }

    @Test
    fun shareIdeaWithPhotoShowsSuccessThenPendingInMyPostsWithoutModeration() {
        signIn("idea1@test.com")
        rule.onNodeWithText("অনুমোদন").assertDoesNotExist()
        click("+ আইডিয়া শেয়ার")
        type("শিরোনাম", "Mirpur Saree Lot")
        pickPhoto()
        click("জমা দিন")
        see("সফলভাবে জমা হয়েছে!")
        click("আমার পোস্টসমূহ")
        see("Mirpur Saree Lot")
        see("⏳ পর্যালোচনায়")
        assertTrue(api("GET", "me/posts", "idea1@test.com").contains("data:image/jpeg;base64,AQID"))
    }
}
