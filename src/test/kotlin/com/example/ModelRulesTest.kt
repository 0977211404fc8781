/*
 * Checks pure model rules: profit margin from price ranges, the calculator's parsing of its two
 * fields, and the price bounds of the advisor's suggestion tiers.
 */
package com.example

import com.example.core.data.SampleData
import com.example.core.model.SourcingIdea
import com.example.ui.screens.calculatorIdea
import org.junit.Assert.assertNull
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModelRulesTest {
    @Test
    fun marginCountsPriceRangesAtTheirMidpointAndClampsALoss() {
        // The wholesale range 100 to 140 counts at its midpoint 120, so the margin is 150 − 120 =
        // 30, and 30 / 150 gives 20 percent.
        val ranged = SourcingIdea(wholesalePrice = 100.0, wholesalePriceMax = 140.0, retailPrice = 150.0)
        assertEquals(30.0, ranged.calculatedMargin, 0.001)
        assertEquals(20.0, ranged.calculatedMarginPercent, 0.001)
        // Retail below wholesale gives a margin of 0, not −50.
        val loss = SourcingIdea(wholesalePrice = 200.0, retailPrice = 150.0)
        assertEquals(0.0, loss.calculatedMargin, 0.001)
    }

    @Test
    fun calculatorReadsARangeAtItsMidpointAndAnEmptyFieldAsNoFigures() {
        // "100-140" is read as 120 and " 150 " is trimmed to 150, giving the same margin of 30.
        assertEquals(30.0, calculatorIdea("100-140", " 150 ")!!.calculatedMargin, 0.001)
        // An empty wholesale field or an unparsable retail field gives no idea at all.
        assertNull(calculatorIdea("", "150"))
        assertNull(calculatorIdea("100", "abc"))
    }

    @Test
    fun advisorTiersKeepTheirUpperBounds() {
        // 10000 still gets fashion and 30000 still gets electronics, while just above each bound
        // the next tier starts, so each upper bound belongs to its own tier.
        assertEquals(
            listOf("fashion", "electronics", "electronics", "wholesale_hub"),
            listOf(10000.0, 10000.5, 30000.0, 30000.5).map { SampleData.getAdvisorSuggestions(it, "").first().category }
        )
    }
}
