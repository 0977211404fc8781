/*
 * Holds one advisor suggestion decoded from JSON by a Moshi-generated adapter, with Kotlin
 * defaults filling any absent field. Computed getters turn the raw numbers, category, tips and
 * reason into ready-to-show text without storing extra state.
 */
package com.example.core.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AiAdvisorSuggestion(
    @Json(name = "name") val name: String = "",
    @Json(name = "category") val category: String = "",
    @Json(name = "costBreakdown") val costBreakdown: List<CostItem> = emptyList(),
    @Json(name = "profitDaily") val profitDaily: Double = 0.0,
    @Json(name = "profitMonthly") val profitMonthly: Double = 0.0,
    @Json(name = "riskPercent") val riskPercent: Double = 25.0,
    @Json(name = "reason") val reason: String = "",
    @Json(name = "tips") val tips: List<String> = emptyList()
) {
    val title: String get() = name
    
    val estimatedBudget: String get() {
        // Sums costBreakdown amounts, then truncates to Int; e.g. 1200.5 + 800.0 gives 2000 and
        // shows "৳2000". A total of zero or less, including an empty list, falls back to the fixed
        // amount string.
        val totalNum = costBreakdown.sumOf { it.amount }.toInt()
        return if (totalNum > 0) "৳$totalNum" else "৳10,000"
    }
    
    val sourcingLocation: String get() {
        // Matching ignores case, so "Food" and "food" pick the same entry; any unlisted category
        // uses the general default.
        return when (category.lowercase()) {
            "agriculture" -> "বগুড়া, রাজশাহী ও কারওয়ান বাজার মোকাম"
            "fashion" -> "ইসলামপুর ও বাবুরহাট পাইকারি মোকাম"
            "food" -> "সাতক্ষীরা, পাবনা ও স্থানীয় পাইকারি আড়ত"
            "electronics" -> "চকবাজার ও মোতালেব প্লাজা পাইকারি হাব"
            else -> "চকবাজার, ইসলামপুর ও স্থানীয় পাইকারি মোকাম"
        }
    }
    
    val expectedMonthlyProfit: String get() {
        // Both figures are truncated, not rounded: a monthly 1499.9 shows as 1499.
        return "৳${profitMonthly.toInt()} / মাস (দৈনিক ~৳${profitDaily.toInt()})"
    }
    
    val actionSteps: List<String> get() {
        // When tips is empty, reason becomes the single step.
        return tips.ifEmpty { listOf(reason) }
    }
}
