/*
 * Holds one chart entry: two name variants and its integer count.
 */
package com.example.ui.screens

internal data class DivisionChartItem(
    val nameBn: String,
    val nameEn: String,
    val count: Int
)
