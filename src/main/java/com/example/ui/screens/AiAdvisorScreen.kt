/*
 * The AI advisor: a budget, division, district and category go to the plan query through
 * fetchAdvisorSuggestions, and each returned plan shows as a card with its cost lines, risk,
 * reason, steps and PlanDetails. A failed query clears the loading flag and shows its message.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

import com.example.core.localization.AppLanguage
import com.example.core.localization.AppStrings
import com.example.core.model.AiAdvisorSuggestion
import com.example.ui.theme.textMutedLight

/**
 * onGetPlan is the activity's plan query; the budget field must hold a number before the button
 * asks for plans.
 */
@Composable
fun AiAdvisorScreen(
    lang: AppLanguage,
    onGetPlan: suspend (Double, String, String, String) -> List<AiAdvisorSuggestion>
) {
    // This scope is tied to the screen's composition, and the plan query runs in it, so leaving
    // the screen cancels a query that is still running.
    val scope = rememberCoroutineScope()
    // All form and result state lives in remember, so it survives recomposition but starts empty
    // again once the screen leaves and re-enters the composition.
    val budgetText = remember { mutableStateOf("") }
    // Division, district and category are free text, and an empty field is passed on as an empty
    // string.
    val selectedDivision = remember { mutableStateOf("") }
    val selectedDistrict = remember { mutableStateOf("") }
    val selectedCategory = remember { mutableStateOf("") }
    val suggestions = remember { mutableStateOf<List<AiAdvisorSuggestion>>(emptyList()) }
    val isLoading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(AppStrings.aiGuide(lang), fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
        // The number keyboard only suggests digits; the field can still hold any text, which is
        // why the value is parsed below.
        OutlinedTextField(
            value = budgetText.value,
            onValueChange = { budgetText.value = it },
            label = { Text(if (lang == AppLanguage.BN) "বাজেট (৳)" else "Budget (৳)") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            modifier = Modifier.fillMaxWidth()
        )
        OutlinedTextField(
            value = selectedDivision.value,
            onValueChange = { selectedDivision.value = it },
            label = { Text(AppStrings.allDivisions(lang)) },
            modifier = Modifier.fillMaxWidth()
        )
        OutlinedTextField(
            value = selectedDistrict.value,
            onValueChange = { selectedDistrict.value = it },
            label = { Text(AppStrings.allDistricts(lang)) },
            modifier = Modifier.fillMaxWidth()
        )
        OutlinedTextField(
            value = selectedCategory.value,
            onValueChange = { selectedCategory.value = it },
            label = { Text(AppStrings.allCategories(lang)) },
            modifier = Modifier.fillMaxWidth()
        )
        // Parsed again on every recomposition: " 2500 " trims to 2500.0, while "2,500" or an empty
        // field gives null, which keeps the button disabled.
        val budget = budgetText.value.trim().toDoubleOrNull()
        // Setting isLoading and clearing the old error before launching disables the button at
        // once, so repeated taps don't start another query.
        Button(
            onClick = {
                isLoading.value = true
                error.value = null
                scope.launch {
                    // fetchAdvisorSuggestions leaves isLoading set when the query throws.
                    try {
                        // The state holders themselves are passed, so fetchAdvisorSuggestions
                        // writes the plans and the loading flag directly. The button is enabled
                        // only when budget parsed, so the 0.0 fallback only meets the non-null
                        // parameter type.
                        fetchAdvisorSuggestions(onGetPlan, budget ?: 0.0, selectedDivision, selectedDistrict, selectedCategory, suggestions, isLoading)
                    } catch (e: Exception) {
                        // Resetting the flag here enables the button again after a failure; an
                        // exception with no message leaves no error text to show.
                        isLoading.value = false
                        error.value = e.message
                    }
                }
            },
            enabled = budget != null && !isLoading.value,
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(if (lang == AppLanguage.BN) "পরিকল্পনা দেখুন" else "Get Plans")
        }
        // The spinner and the error sit between the button and the results, and earlier plans stay
        // listed while a new query runs.
        if (isLoading.value) CircularProgressIndicator()
        error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }

        // One card per plan, in the order of the suggestions list.
        suggestions.value.forEach { plan ->
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(12.dp)) {
                    Text(plan.title, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    // The category is translated, while the estimated budget is printed exactly as
                    // the plan holds it.
                    Text("${AppStrings.translateCategory(plan.category, lang)} • ${plan.estimatedBudget}", fontSize = 12.sp, color = textMutedLight)
                    plan.costBreakdown.forEach { cost ->
                        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                            Text(cost.item, fontSize = 12.sp, modifier = Modifier.weight(1f))
                            // Amounts are truncated, not rounded: 1250.9 shows as ৳1250.
                            Text("৳${cost.amount.toInt()}", fontSize = 12.sp)
                        }
                    }
                    // The risk label truncates the same way, so 35.8 reads as 35%.
                    Text(if (lang == AppLanguage.BN) "ঝুঁকি: ${plan.riskPercent.toInt()}%" else "Risk: ${plan.riskPercent.toInt()}%", fontSize = 12.sp)
                    // The bar's fraction is riskPercent over 100, so a risk of 35 fills 0.35 of
                    // the width.
                    LinearProgressIndicator(progress = { (plan.riskPercent / 100).toFloat() }, modifier = Modifier.fillMaxWidth())
                    Text(plan.reason, fontSize = 12.sp)
                    // Steps are numbered from 1 in their list order.
                    plan.actionSteps.forEachIndexed { i, step -> Text("${i + 1}. $step", fontSize = 12.sp) }
                    PlanDetails(lang, plan)
                }
            }
        }
    }
}
