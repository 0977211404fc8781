/*
 * Walks one account through the sign-in paths in order: it registers from the gated post tab, logs
 * out, tries a wrong and then the right password, logs out again, and signs in with Google using a
 * typed Gmail address. Each step waits for the logout label before it goes on, and AppTest.logOut
 * leaves the app signed out for the next step.
 */
package com.example

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthTest {
    @get:Rule val rule = AppTest.rule()

    @Test
    fun registerLogoutLoginWithWrongThenRightPasswordAndGoogle() {
        AppTest.pastSplash(rule)
        rule.onNodeWithText("পোস্ট").performClick() // gated while signed out: the dialog opens
        AppTest.register(rule, "rina@auth.test")
        AppTest.until(rule, "লগআউট")
        AppTest.logOut(rule)

        // Signed out on MY_POSTS, the auth dialog opens by itself
        rule.onNodeWithText("ইমেইল").performTextInput("rina@auth.test")
        rule.onNodeWithText("পাসওয়ার্ড").performTextInput("wrong-1")
        // The login text appears more than once, so the test clicks the last match and treats it
        // as the dialog's submit button.
        rule.onAllNodesWithText("লগইন").onLast().performScrollTo().performClick()
        AppTest.until(rule, "Incorrect email or password")
        rule.onNodeWithText("পাসওয়ার্ড").performTextReplacement("secret1")
        rule.onAllNodesWithText("লগইন").onLast().performScrollTo().performClick()
        AppTest.until(rule, "লগআউট")
        AppTest.logOut(rule)

        rule.onNodeWithText("Google দিয়ে চালিয়ে যান").performScrollTo().performClick()
        AppTest.until(rule, "Gmail")
        rule.onNodeWithText("Gmail").performTextInput("Gina@Google.test")
        rule.onNodeWithText("Google দিয়ে চালিয়ে যান").performScrollTo().performClick()
        AppTest.until(rule, "লগআউট")
        // The address was typed in mixed case, but the test expects it in lower case.
        AppTest.until(rule, "gina@google.test") // in the drawer and on My posts
    }
}
