/*
 * Checks where back leads. From an author's profile opened from Explore (reached through the
 * Search button), back returns to Explore. From an idea's detail, back goes to Home. An approved
 * post is created over HTTP while the test instance is built, before the rule starts the app.
 */
package com.example

import androidx.compose.ui.test.assertAll
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.espresso.Espresso
import org.json.JSONObject
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp") // the seeded card lies below Explore's filters
class BackRulesTest {
    /**
     * Sends a JSON body, with a bearer token if one is given, and parses the reply.
     * HttpURLConnection throws when inputStream is read on a status of 400 or more, so a failed
     * seeding call makes the test instance fail to build.
     */
    private fun call(method: String, path: String, token: String?, body: Map<String, Any>): JSONObject {
        val c = URL(TestBackend.stub.baseUrl() + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write(JSONObject(body).toString().toByteArray()) }
        return JSONObject(c.inputStream.bufferedReader().readText())
    }

    /** An approved idea by "Karim Back", seeded before the app starts. */
    private val seeded = run {
        // The address is added to adminEmails before signup, and the same token later sets the
        // post's status to approved.
        TestBackend.stub.adminEmails.add("karim@back.test")
        val token = call("POST", "auth/signup", null, mapOf("name" to "Karim Back", "email" to "karim@back.test", "password" to "secret1")).getString("token")
        val id = call("POST", "posts", token, mapOf("title" to "Back rule jute bags")).getString("id")
        call("PUT", "posts/$id", token, mapOf("status" to "approved"))
    }

    @get:Rule val rule = AppTest.rule()

    @Test
    fun backFromAProfileReturnsWhereItOpenedAndFromADetailGoesHome() {
        AppTest.pastSplash(rule)
        rule.onNodeWithContentDescription("Search").performClick()
        AppTest.until(rule, "Karim Back")
        rule.onAllNodesWithText("Karim Back").onFirst().performClick()
        rule.onAllNodesWithText("এক্সপ্লোর").onFirst().assertIsNotSelected()
        Espresso.pressBack()
        // assertAll requires every node with the Explore label to be selected, so back must
        // restore the screen the profile was opened from.
        rule.onAllNodesWithText("এক্সপ্লোর").assertAll(isSelected())
        rule.onAllNodesWithText("Back rule jute bags").onFirst().performClick()
        rule.onAllNodesWithText("এক্সপ্লোর").onFirst().assertIsNotSelected()
        Espresso.pressBack()
        // The detail was opened from Explore, yet back lands on Home.
        rule.onAllNodesWithText("হোম").assertAll(isSelected())
    }
}
