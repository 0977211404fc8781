/*
 * Immutable record pairing an icon with Bn and En titles and descriptions.
 */
package com.example.ui.screens

import androidx.compose.ui.graphics.vector.ImageVector

internal data class AboutFeatureItem(
    val icon: ImageVector,
    val titleBn: String,
    val titleEn: String,
    val descBn: String,
    val descEn: String
)
