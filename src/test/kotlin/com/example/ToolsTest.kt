/*
 * Drives the advisor, profit calculator, market analytics and about screens through MainActivity.
 * The open helper passes the splash and taps the first node with a label, opening the drawer first
 * when asked. The shows helper waits up to 10 s for a text. Analytics needs two seeded ideas
 * loaded into the repository first. Its expected counts come from the repository's own list,
 * because other tests add ideas to the same backend.
 */
package com.example

import androidx.compose.ui.test.assertAll
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The advisor, calculator, analytics and about jobs through MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2600dp")
class ToolsTest {
    @get:Rule val rule = AppTest.rule()
    private val repo get() = rule.activity.repository
    /**
     * A per-instance suffix keeps category names and titles unique on the shared backend.
     */
    private val n = System.nanoTime().toString().takeLast(6)

    private fun open(label: String, fromMenu: Boolean = false) {
        AppTest.pastSplash(rule)
        if (fromMenu) rule.onNodeWithContentDescription("Open Menu").performClick()
        rule.onAllNodesWithText(label).onFirst().performClick()
    }

    private fun shows(text: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun advisorGivesPlansForTheBudgetAndAnotherTierForAnotherBudget() {
        open("এআই গাইড")
        // A category that matches nothing, with a budget of 8000, must give one set of plans. Then
        // 60000 must give a different one.
        rule.onNodeWithText("সব ক্যাটাগরি").performTextInput("none-$n")
        rule.onNodeWithText("বাজেট (৳)").performTextInput("8000")
        rule.onNodeWithText("পরিকল্পনা দেখুন").performClick()
        shows("অনলাইন রিসেলিং (পোশাক ও এক্সেসরিজ)")
        rule.onAllNodesWithText("প্রস্তাবিত পাইকারি সোর্সিং", substring = true).onFirst().assertExists()
        // The budget field is found by its current value 8000 and cleared before the new budget is
        // typed.
        rule.onNodeWithText("8000").performTextClearance()
        rule.onNodeWithText("বাজেট (৳)").performTextInput("60000")
        rule.onNodeWithText("পরিকল্পনা দেখুন").performClick()
        shows("স্থানীয় হোলসেল সাপ্লাই পয়েন্ট")
    }

    @Test
    fun calculatorGivesProfitAndMarginPerUnitAndNothingForAnEmptyField() {
        open("লাভ হিসাব")
        rule.onNodeWithText("পাইকারি দর").performTextInput("100-140")
        rule.onNodeWithText("খুচরা বিক্রয়").performTextInput("150")
        // The range 100-140 gives a midpoint of 120. Then 150 - 120 = 30 profit per unit, and 30 /
        // 150 = 20.0% of the retail price.
        rule.onNodeWithText("৳30.00 (20.0%)", substring = true).assertExists()
        rule.onNodeWithText("150").performTextClearance()
        // With the retail field empty, no currency figure may be shown at all.
        rule.onNodeWithText("৳", substring = true).assertDoesNotExist()
    }

    @Test
    fun analyticsCountsTheLoadedIdeasAndARankingOpensExploreForItsDistrict() {
        val owner = Seed.user("Owner")
        Seed.idea(owner, "Bogura chili $n", "approved", "district" to "বগুড়া", "division" to "রাজশাহী", "category" to "cat$n")
        Seed.idea(owner, "Dhaka cloth $n", "approved", "district" to "ঢাকা", "category" to "cat$n")
        AppTest.pastSplash(rule)
        // Fetches until the seeded ideas are in the repository, so analytics counts them.
        rule.waitUntil(10_000) { runBlocking { repo.fetchIdeas() }; repo.ideas.value.any { it.title == "Bogura chili $n" } }
        open("মার্কেট অ্যানালিটিক্স", fromMenu = true)
        val ideas = repo.ideas.value
        // Both seeded ideas share the suffixed category, so its count is exactly 2. The district
        // and division counts are taken from all loaded ideas.
        shows("cat$n: 2")
        shows("রাজশাহী: ${ideas.count { it.division == "রাজশাহী" }}")
        shows("বগুড়া: ${ideas.count { it.district == "বগুড়া" }}")
        // The third ranking row is expected to be that district. Tapping it opens Explore filtered
        // to it, so the other district's idea must be absent.
        rule.onNodeWithText("3. বগুড়া 🔥").performScrollTo().performClick()
        shows("Bogura chili $n")
        rule.onNodeWithText("Dhaka cloth $n").assertDoesNotExist()
    }

    @Test
    fun aboutShowsFeaturesAndStepsAndItsButtonsLeadToExploreAndTheShareForm() {
        open("আমাদের সম্পর্কে", fromMenu = true)
        rule.onNodeWithText("বাজেট অনুযায়ী ব্যবসার পরিকল্পনা").assertExists()
        rule.onNodeWithText("জেলা ও ক্যাটাগরি দিয়ে ফিল্টার করুন").assertExists()
        rule.onNodeWithText("আইডিয়া দেখুন").performScrollTo().performClick()
        rule.onAllNodesWithText("এক্সপ্লোর").assertAll(isSelected())
        rule.onNodeWithContentDescription("Open Menu").performClick()
        rule.onAllNodesWithText("আমাদের সম্পর্কে").onFirst().performClick()
        // Once signed in, the about screen's share button opens the post form, and that tab must
        // be selected.
        runBlocking { repo.loginUser(Seed.user("Mina").email, "secret1") }
        rule.onNodeWithText("আইডিয়া শেয়ার").performScrollTo().performClick()
        rule.onAllNodesWithText("পোস্ট").assertAll(isSelected())
    }
}
