/*
 * Tests the blocked-user path in two ways. End to end, the server blocks a registered user and the
 * next move shows TestBackend's blockedReason. Directly, checkNotBlockedOrAlert is called on the
 * activity with users built by hand.
 */
package com.example

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.core.localization.AppLanguage
import com.example.core.model.UserProfile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BlockedTest {
    @get:Rule val rule = AppTest.rule()

    @Test
    fun userBlockedByTheServerSeesItsReason() {
        AppTest.pastSplash(rule)
        rule.onNodeWithText("পোস্ট").performClick()
        AppTest.register(rule, "bina@blocked.test")
        AppTest.until(rule, "লগআউট")
        TestBackend.stub.blockedEmails.add("bina@blocked.test")
        rule.onNodeWithContentDescription("Search").performClick() // a move refreshes the user's status
        AppTest.until(rule, TestBackend.stub.blockedReason)
        // The alert is dismissed first, so the second wait shows that the reason comes back rather
        // than staying on screen.
        rule.onNodeWithText("ঠিক আছে").performClick()
        rule.onNodeWithText("পোস্ট").performClick() // a gated action now shows the reason again
        AppTest.until(rule, TestBackend.stub.blockedReason)
    }

    @Test
    fun checkNotBlockedOrAlertStopsOnlyABlockedUser() {
        val a = rule.activity
        val lang = mutableStateOf(AppLanguage.EN)
        val reason = mutableStateOf<String?>(null)
        // A null user and an unblocked user both pass, and neither one writes a reason.
        assertTrue(a.checkNotBlockedOrAlert(mutableStateOf(null), lang, reason))
        assertTrue(a.checkNotBlockedOrAlert(mutableStateOf(UserProfile(id = "1")), lang, reason))
        assertNull(reason.value)
        // A blocked user fails, and its own restrictedReason is stored.
        assertFalse(a.checkNotBlockedOrAlert(mutableStateOf(UserProfile(id = "1", isBlocked = true, restrictedReason = "spam")), lang, reason))
        assertEquals("spam", reason.value)
        // A blank reason falls back to the generic restricted message in the current language,
        // which is English here; the return value is not checked.
        a.checkNotBlockedOrAlert(mutableStateOf(UserProfile(id = "1", isBlocked = true, restrictedReason = " ")), lang, reason)
        assertTrue(reason.value!!.startsWith("Your account has been restricted"))
    }
}
