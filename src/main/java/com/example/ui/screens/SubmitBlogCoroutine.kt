/*
 * Sends the blog form fields and the chosen image through the suspend callback. It then clears the
 * submitting flag and routes the outcome to success, a block, or a language-dependent error
 * message.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

import com.example.core.data.UserBlockedException
import com.example.core.localization.AppLanguage

// Submits the blog form and reports success, a block or a localized error
internal suspend fun submitBlogCoroutine(
    onSubmitBlog: suspend (String, String, String, String, String, String, String) -> Unit,
    effectiveBlogImage: String,
    onSuccess: () -> Unit,
    onBlocked: (String) -> Unit,
    lang: AppLanguage,
    blogTitle: MutableState<String>,
    customSlug: MutableState<String>,
    blogCategory: MutableState<String>,
    authorTitle: MutableState<String>,
    blogExcerpt: MutableState<String>,
    blogContent: MutableState<String>,
    isSubmitting: MutableState<Boolean>,
    errorMessage: MutableState<String>
) {
    try {
        // Title, slug, excerpt and content are trimmed, but category and author title pass exactly
        // as held.
        onSubmitBlog(
            blogTitle.value.trim(),
            customSlug.value.trim(),
            blogCategory.value,
            authorTitle.value,
            blogExcerpt.value.trim(),
            blogContent.value.trim(),
            effectiveBlogImage
        )
        // The flag is cleared on every path before any callback runs, so the form is idle by then.
        isSubmitting.value = false
        onSuccess()
    } catch (e: UserBlockedException) {
        // Kotlin takes the first matching catch clause, so this one must precede the general
        // handler.
        isSubmitting.value = false
        onBlocked(e.reason)
    } catch (e: Exception) {
        isSubmitting.value = false
        errorMessage.value = if (lang == AppLanguage.BN) "ব্লগ জমা দিতে সমস্যা হয়েছে: ${e.message}" else "Failed to submit blog: ${e.message}"
    }
}
