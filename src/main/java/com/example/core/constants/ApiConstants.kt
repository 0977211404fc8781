/*
 * Fixed lists the screens filter and label by: the idea category slugs, the popular district hubs,
 * the eight divisions and the profit-potential keys, plus the rule that matches an idea's category
 * against a chosen slug.
 */
package com.example.core.constants

import com.example.core.localization.AppLanguage
import com.example.core.localization.AppStrings

object ApiConstants {
    /** Category slugs, labelled on screen with AppStrings.translateCategory. */
    val CATEGORY_SLUGS = listOf(
        "clothing-garments", "food-agro", "handicrafts-leather",
        "electronics-gadgets", "fisheries-seafood", "baby-kids-toys"
    )

    /** Bengali district names, as the ideas store them; shown through AppStrings.translateDistrict. */
    val POPULAR_DISTRICT_HUBS = listOf(
        "ঢাকা", "চট্টগ্রাম", "গাজীপুর", "কুমিল্লা", "রাজশাহী", "খুলনা", "যশোর", "সিলেট", "রংপুর"
    )

    /** (Bengali, English) division names; the first pair means no division filter. */
    val BANGLADESH_DIVISIONS = listOf(
        "সব বিভাগ" to "All Divisions",
        "ঢাকা" to "Dhaka",
        "চট্টগ্রাম" to "Chattogram",
        "খুলনা" to "Khulna",
        "রাজশাহী" to "Rajshahi",
        "বরিশাল" to "Barishal",
        "সিলেট" to "Sylhet",
        "রংপুর" to "Rangpur",
        "\u09ae\u09df\u09ae\u09a8\u09b8\u09bf\u0982\u09b9" to "Mymensingh"
    )

    /** profitPotential keys mapped to their (Bengali, English) labels, "all" first. */
    val PROFIT_POTENTIALS = linkedMapOf(
        "all" to ("সব" to "All"),
        "high" to ("উচ্চ লাভ" to "High Profit"),
        "medium" to ("মাঝারি লাভ" to "Medium Profit"),
        "low" to ("কম ঝুঁকি" to "Low Risk")
    )

    /**
     * "all" matches every idea. Otherwise the idea's category (a slug, an English label or a
     * Bengali name) matches when it names the same category as the selected slug. The Bengali
     * translation is compared because it matches exactly; the English one matches by keyword.
     */
    fun matchesCategory(ideaCategory: String, selected: String): Boolean =
        selected == "all" || ideaCategory.equals(selected, ignoreCase = true) ||
            AppStrings.translateCategory(ideaCategory, AppLanguage.BN) == AppStrings.translateCategory(selected, AppLanguage.BN)
}
