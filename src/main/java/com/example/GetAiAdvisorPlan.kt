/*
 * Asks the repository for AI advisor suggestions for a budget and the given div, dist and cat,
 * returning its list unchanged.
 */
package com.example

import com.example.core.model.AiAdvisorSuggestion

internal suspend fun MainActivity.getAiAdvisorPlan(budget: Double, div: String, dist: String, cat: String): List<AiAdvisorSuggestion> {
        return repository.getAiAdvisorPlan(budget, div, dist, cat)
    }
