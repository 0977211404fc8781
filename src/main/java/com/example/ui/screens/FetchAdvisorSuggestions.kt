/*
 * Runs the supplied plan query with the current budget and the three selections, then publishes
 * the returned suggestions and clears the loading flag.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.core.model.AiAdvisorSuggestion

internal suspend fun fetchAdvisorSuggestions(
    onGetPlan: suspend (Double, String, String, String) -> List<AiAdvisorSuggestion>,
    budget: Double,
    selectedDivision: MutableState<String>,
    selectedDistrict: MutableState<String>,
    selectedCategory: MutableState<String>,
    suggestions: MutableState<List<AiAdvisorSuggestion>>,
    isLoading: MutableState<Boolean>
) {
    val result = onGetPlan(
        budget,
        selectedDivision.value,
        selectedDistrict.value,
        selectedCategory.value
    )
    // If onGetPlan throws, neither assignment runs, so isLoading stays true.
    suggestions.value = result
    isLoading.value = false
}
