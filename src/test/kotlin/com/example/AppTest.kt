package com.example

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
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

    /** Logs out from the drawer. */
    fun logOut(rule: AppRule) {
        val item = rule.onAllNodesWithText("লগআউট").onLast() // the drawer item, after My posts' own logout
        rule.onNodeWithContentDescription("Open Menu").performClick()
        // Frame by frame until the drawer has slid open, so the tap cannot land beside its item.
        rule.waitUntil(5000) { rule.mainClock.advanceTimeByFrame(); item.fetchSemanticsNode().positionInRoot.x >= 0f }
        item.performScrollTo().performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("লগআউট").fetchSemanticsNodes().isEmpty() }
    }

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

/** [text] shown, not typed in a field. */
fun shown(text: String) = hasText(text) and !hasSetTextAction()

fun AppRule.exists(text: String) = onAllNodes(shown(text)).fetchSemanticsNodes().isNotEmpty()

/** Scrolls the screen's list until [text] is there, waiting for it to load. */
fun AppRule.scrollTo(text: String) =
    waitUntil(15000) { runCatching { onNode(hasScrollToNodeAction()).performScrollToNode(shown(text)) }.isSuccess }

fun AppRule.open(title: String) {
    scrollTo(title)
    onNodeWithText(title).performScrollTo().performClick()
}
