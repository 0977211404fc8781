package com.example

import com.example.core.constants.ApiConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Explore's category rule: a chosen slug matches the idea's category however it is spelt. */
class ExploreRulesTest {
    @Test
    fun aCategorySlugMatchesItsSlugAndEnglishAndBengaliNamesOnly() {
        assertTrue(ApiConstants.matchesCategory("fashion", "all"))
        for (c in listOf("food-agro", "FOOD-AGRO", "Food & Agro", "কৃষি ও খাদ্যপণ্য")) assertTrue(c, ApiConstants.matchesCategory(c, "food-agro"))
        for (c in listOf("clothing-garments", "fashion", "")) assertFalse(c, ApiConstants.matchesCategory(c, "food-agro"))
        for (s in ApiConstants.CATEGORY_SLUGS) assertEquals(listOf(s), ApiConstants.CATEGORY_SLUGS.filter { ApiConstants.matchesCategory(it, s) })
    }
}
