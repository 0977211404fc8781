/*
 * Walks the app frame in one test, from the splash screen through the bottom bar, the drawer and
 * the back button until the activity finishes. The selected helper checks the highlight after each
 * move, and the main clock is held only while the splash is checked, so its timer cannot have run
 * out first.
 */
package com.example

import androidx.compose.ui.test.assertAll
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.espresso.Espresso
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FrameTest {
    @get:Rule val rule = AppTest.rule()

    /**
     * A label can show in more than one node, as with the bar item and a screen heading, so every
     * node with that text must be selected.
     */
    private fun selected(text: String) = rule.onAllNodesWithText(text).assertAll(isSelected())

    @Test
    fun startsWithSplashThenBarsAndDrawerNavigateAndBackGoesHome() {
        val subtitle = "বাংলাদেশের #১ পাইকারি সোর্সিং ও ব্যবসা প্ল্যাটফর্ম"
        // A fresh start with the clock held: the launch's own idling may already have run past 3.5 s.
        rule.mainClock.autoAdvance = false
        // Recreating while the clock is held gives a fresh launch whose splash is still on screen.
        rule.activityRule.scenario.recreate()
        rule.onNodeWithText(subtitle).assertExists()
        rule.mainClock.autoAdvance = true
        AppTest.pastSplash(rule)
        // Once past the splash, its subtitle must be gone.
        rule.onNodeWithText(subtitle).assertDoesNotExist()
        selected("হোম")
        rule.onNodeWithContentDescription("Search").performClick()
        selected("এক্সপ্লোর")
        // The calculator label shows more than once on the home screen, so the first match is
        // clicked.
        rule.onAllNodesWithText("লাভ হিসাব").onFirst().performClick()
        selected("লাভ হিসাব")
        rule.onNodeWithContentDescription("Open Menu").performClick()
        rule.onNodeWithText("ব্লগ ও গাইড").performClick()
        rule.onNode(hasText("ব্লগ ও গাইড") and isSelected()).assertExists()
        // Back from a drawer destination returns to home, not to the calculator visited before it.
        Espresso.pressBack()
        selected("হোম")
        // At home, a back press that is not intercepted finishes the activity.
        Espresso.pressBackUnconditionally()
        assertTrue(rule.activity.isFinishing)
    }
}
