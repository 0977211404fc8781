package com.example

import com.example.core.model.SourcingIdea
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModelRulesTest {
    @Test
    fun marginCountsPriceRangesAtTheirMidpointAndClampsALoss() {
        val ranged = SourcingIdea(wholesalePrice = 100.0, wholesalePriceMax = 140.0, retailPrice = 150.0)
        assertEquals(30.0, ranged.calculatedMargin, 0.001)
        assertEquals(20.0, ranged.calculatedMarginPercent, 0.001)
        val loss = SourcingIdea(wholesalePrice = 200.0, retailPrice = 150.0)
        assertEquals(0.0, loss.calculatedMargin, 0.001)
    }
}
