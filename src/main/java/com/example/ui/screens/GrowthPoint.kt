/*
 * Holds one growth-series point: two month labels and a post count.
 */
package com.example.ui.screens

internal data class GrowthPoint(
    val monthBn: String,
    val monthEn: String,
    val posts: Int
)
