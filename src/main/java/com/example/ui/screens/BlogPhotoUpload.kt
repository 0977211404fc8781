/*
 * Encodes the picked image and keeps it as the blog's uploaded Base64 state.
 */
package com.example.ui.screens

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

// Stores the encoded blog image only when encoding produced a non-blank result
internal suspend fun uploadBlogPhoto(context: Context, uri: Uri, blogUploadedBase64: MutableState<String>) {
    val base64 = encodeImageUriToBase64(context, uri)
    // A null or blank result leaves any earlier upload untouched.
    if (!base64.isNullOrBlank()) {
        blogUploadedBase64.value = base64
    }
}
