/*
 * Sends the idea form's fields, numeric ranges and chosen image through the suspend callback. It
 * then clears the submitting flag and hands the outcome to success, a block, or an error message.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

import com.example.core.data.UserBlockedException
import com.example.core.localization.AppLanguage
import com.example.core.model.SourcingIdea

// Submits the sourcing idea form and reports success, a block or a localized error
internal suspend fun submitIdeaCoroutine(
    onSubmitIdea: suspend (String, String, String, String, String, String, Double, Double, Double, Double, String, String, String) -> SourcingIdea,
    wMin: Double,
    wMax: Double,
    rMin: Double,
    rMax: Double,
    effectiveIdeaImage: String,
    onSuccess: () -> Unit,
    onBlocked: (String) -> Unit,
    lang: AppLanguage,
    title: MutableState<String>,
    category: MutableState<String>,
    district: MutableState<String>,
    division: MutableState<String>,
    upazilaOrArea: MutableState<String>,
    exactLocation: MutableState<String>,
    unit: MutableState<String>,
    description: MutableState<String>,
    isSubmitting: MutableState<Boolean>,
    errorMessage: MutableState<String>
) {
    try {
        // The returned SourcingIdea is discarded, because only whether the call throws matters
        // here. Title, area, exact location and description are trimmed, while category, district,
        // division and unit pass unchanged. The four numbers go in wMin, wMax, rMin, rMax order.
        onSubmitIdea(
            title.value.trim(),
            category.value,
            district.value,
            division.value,
            upazilaOrArea.value.trim(),
            exactLocation.value.trim(),
            wMin,
            wMax,
            rMin,
            rMax,
            unit.value,
            description.value.trim(),
            effectiveIdeaImage
        )
        isSubmitting.value = false
        onSuccess()
    } catch (e: UserBlockedException) {
        // This clause comes before the general Exception one, so the block reason reaches
        // onBlocked instead of errorMessage.
        isSubmitting.value = false
        onBlocked(e.reason)
    } catch (e: Exception) {
        isSubmitting.value = false
        // Only BN selects the Bengali text, and every other language gets English.
        errorMessage.value = if (lang == AppLanguage.BN) "জমা দেওয়ার সময় সমস্যা হয়েছে: ${e.message}" else "Submission failed: ${e.message}"
    }
}
