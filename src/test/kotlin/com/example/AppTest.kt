package com.example

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule

/** A rule that starts MainActivity (against the backend stand-in), and a wait past its splash. */
object AppTest {
    fun rule() = TestBackend.stub.let { createAndroidComposeRule<MainActivity>() }

    fun pastSplash(rule: AndroidComposeTestRule<*, MainActivity>) {
        rule.mainClock.advanceTimeBy(3600)
        rule.waitForIdle()
    }
}
