/*
 * The profit calculator: a wholesale and a retail price per unit, each a single number or a range
 * such as "100-140", give the profit and margin per unit. The figures come from SourcingIdea's own
 * margin rule, so a range counts at its midpoint; an empty or unreadable field shows no figures.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.core.localization.AppLanguage
import com.example.core.localization.AppStrings
import com.example.core.model.SourcingIdea

/**
 * Reads "120" as 120..120 and "100-140" as 100..140; null when either field is blank or not a
 * number, so the screen shows nothing instead of failing.
 */
internal fun calculatorIdea(wholesale: String, retail: String): SourcingIdea? {
    fun range(text: String): Pair<Double, Double>? {
        val parts = text.split('-').map { it.trim().toDoubleOrNull() ?: return null }
        return when (parts.size) {
            1 -> parts[0] to 0.0
            2 -> parts[0] to parts[1]
            else -> null
        }
    }
    val (wMin, wMax) = range(wholesale) ?: return null
    val (rMin, rMax) = range(retail) ?: return null
    return SourcingIdea(wholesalePrice = wMin, wholesalePriceMax = wMax, retailPrice = rMin, retailPriceMax = rMax)
}

@Composable
fun ProfitCalculatorScreen(lang: AppLanguage) {
    var wholesale by remember { mutableStateOf("") }
    var retail by remember { mutableStateOf("") }
    val idea = calculatorIdea(wholesale, retail)

    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        OutlinedTextField(
            value = wholesale,
            onValueChange = { wholesale = it },
            label = { Text(AppStrings.get("wholesale_price", lang)) },
            modifier = Modifier.fillMaxWidth()
        )
        OutlinedTextField(
            value = retail,
            onValueChange = { retail = it },
            label = { Text(AppStrings.get("retail_price", lang)) },
            modifier = Modifier.fillMaxWidth()
        )
        if (idea != null) {
            Text(
                "${AppStrings.get("profit_margin", lang)}: ৳${"%.2f".format(idea.calculatedMargin)} (${"%.1f".format(idea.calculatedMarginPercent)}%) ${AppStrings.translateUnit(idea.unit, lang)}",
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
