/*
 * Closes the given drawer from the menu, suspending until the closing animation completes.
 */
package com.example

import androidx.compose.material3.DrawerState

internal suspend fun MainActivity.closeDrawerFromMenu(drawerState: DrawerState) {
    drawerState.close()
}
