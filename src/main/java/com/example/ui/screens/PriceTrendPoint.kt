/*
 * Holds one trend point: two month labels with wholesale and retail integers.
 */
package com.example.ui.screens

internal data class PriceTrendPoint(
    val monthBn: String,
    val monthEn: String,
    val wholesale: Int,
    val retail: Int
)
