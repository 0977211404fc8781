/*
 * Closes the given navigation drawer, suspending until its closing animation finishes.
 */
package com.example

import androidx.compose.material3.DrawerState

private suspend fun MainActivity.closeDrawerAfterNavigation(drawerState: DrawerState) {
    drawerState.close()
}
