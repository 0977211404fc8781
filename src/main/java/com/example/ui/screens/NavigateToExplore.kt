/*
 * Wraps a navigation callback as a no-argument function that always goes to EXPLORE.
 */
package com.example.ui.screens

import com.example.ui.components.AppDestination

internal class NavigateToExplore(private val onNavigate: (AppDestination) -> Unit) : () -> Unit {
    override fun invoke() {
        onNavigate(AppDestination.EXPLORE)
    }
}
