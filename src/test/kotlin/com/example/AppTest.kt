package com.example

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput

typealias AppRule = AndroidComposeTestRule<*, MainActivity>

/** Starts MainActivity against the backend stand-in, waits past its splash, fills the auth dialog. */
object AppTest {
    fun rule() = TestBackend.stub.let { createAndroidComposeRule<MainActivity>() }

    fun pastSplash(rule: AppRule) {
        rule.mainClock.advanceTimeBy(3600)
        rule.waitForIdle()
    }

    fun until(rule: AppRule, text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** The auth dialog is open; registers (in Bengali, the default language). */
    fun register(rule: AppRule, email: String) {
        rule.onNodeWithText("রেজিস্ট্রেশন").performClick()
        rule.onNodeWithText("নাম").performTextInput("Rina")
        rule.onNodeWithText("ইমেইল").performTextInput(email)
        rule.onNodeWithText("পাসওয়ার্ড").performTextInput("secret1")
        rule.onNodeWithText("জেলা").performTextInput("ঢাকা")
        rule.onNodeWithText("অ্যাকাউন্ট খুলুন").performScrollTo().performClick()
    }
}
