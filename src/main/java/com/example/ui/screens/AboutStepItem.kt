/*
 * Immutable step record: a number held as a String, an icon, and Bn and En texts.
 */
package com.example.ui.screens

import androidx.compose.ui.graphics.vector.ImageVector

internal data class AboutStepItem(
    val number: String,
    val icon: ImageVector,
    val titleBn: String,
    val titleEn: String,
    val descBn: String,
    val descEn: String
)
