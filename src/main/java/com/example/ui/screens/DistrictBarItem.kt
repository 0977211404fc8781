/*
 * Holds one bar's Bengali and English labels and its count.
 */
package com.example.ui.screens

internal data class DistrictBarItem(
    val nameBn: String,
    val nameEn: String,
    val count: Int
)
