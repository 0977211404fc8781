package com.example.ui.components

/**
 * A labelled node on the division map, positioned by fractional
 * [xFraction] and [yFraction] coordinates.
 */
internal data class DivisionMapNode(
    val label: String,
    val xFraction: Float,
    val yFraction: Float
)
