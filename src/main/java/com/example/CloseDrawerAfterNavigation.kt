/*
 * Closes the given navigation drawer, suspending until its closing animation finishes.
 */
package com.example

import androidx.compose.material3.DrawerState

internal suspend fun MainActivity.closeDrawerAfterNavigation(drawerState: DrawerState) {
    drawerState.close()
}
