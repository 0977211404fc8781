/*
 * Checks the category rules that Explore uses: ApiConstants.matchesCategory, which decides whether
 * an idea's category string belongs to a chosen slug, and AppStrings.translateCategory, which
 * gives each category its English chip label.
 */
package com.example

import com.example.core.constants.ApiConstants
import com.example.core.localization.AppLanguage
import com.example.core.localization.AppStrings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Explore's category rule: a chosen slug matches the idea's category however it is spelt. */
class ExploreRulesTest {
    @Test
    fun aCategorySlugMatchesItsSlugAndEnglishAndBengaliNamesOnly() {
        // The slug "all" accepts any category.
        assertTrue(ApiConstants.matchesCategory("fashion", "all"))
        // The slug itself, in any case, its English name and its Bengali name all match food-agro.
        for (c in listOf("food-agro", "FOOD-AGRO", "Food & Agro", "কৃষি ও খাদ্যপণ্য")) assertTrue(c, ApiConstants.matchesCategory(c, "food-agro"))
        // A neighbouring slug, an unrelated one and an empty string must not match.
        for (c in listOf("clothing-garments", "fashion", "")) assertFalse(c, ApiConstants.matchesCategory(c, "food-agro"))
        // Matching each slug against the whole slug list must return only that slug, so no two
        // slugs can claim each other's ideas.
        for (s in ApiConstants.CATEGORY_SLUGS) assertEquals(listOf(s), ApiConstants.CATEGORY_SLUGS.filter { ApiConstants.matchesCategory(it, s) })
    }

    @Test
    fun eachCategoryChipHasItsOwnEnglishLabel() {
        val labels = ApiConstants.CATEGORY_SLUGS.map { AppStrings.translateCategory(it, AppLanguage.EN) }
        // Equal sizes for the label list and its set mean no two chips share a label.
        assertEquals(labels.size, labels.toSet().size)
        // "seafood" holds "food"; it is still fisheries, as slug and as the English label.
        for (c in listOf("fisheries-seafood", "Fisheries & Seafood")) assertEquals("Fisheries & Seafood", AppStrings.translateCategory(c, AppLanguage.EN))
        // Baby Food is labelled Food & Agro, the reverse of the seafood case: a food word there
        // leads to the food category.
        assertEquals("Food & Agro", AppStrings.translateCategory("Baby Food", AppLanguage.EN))
    }
}
