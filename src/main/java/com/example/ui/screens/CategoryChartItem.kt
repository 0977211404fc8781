/*
 * Immutable chart entry pairing an Int count with a color, an icon and Bn and En
 * names.
 */
package com.example.ui.screens

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

internal data class CategoryChartItem(
    val nameBn: String,
    val nameEn: String,
    val count: Int,
    val color: Color,
    val icon: ImageVector
)
