/*
 * Switches the app to English and dark mode, recreates the activity and checks that both settings
 * come back. After the restart the language toggle offers the other language, English labels show,
 * and the theme button offers light mode.
 */
package com.example

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule val rule = AppTest.rule()

    @Test
    fun languageAndDarkModeSwitchAndSurviveARestart() {
        AppTest.pastSplash(rule)
        rule.onNodeWithText("EN").performClick()
        rule.onNodeWithContentDescription("Dark mode").performClick()
        // English labels must appear at once, before the restart.
        rule.onAllNodesWithText("Home").fetchSemanticsNodes().isNotEmpty().let(::assert)
        rule.activityRule.scenario.recreate()
        AppTest.pastSplash(rule)
        rule.onNodeWithText("বাং").assertExists()
        rule.onAllNodesWithText("Explore")[0].assertExists()
        rule.onNodeWithContentDescription("Light mode").assertExists()
    }
}
