/*
 * Opens the given drawer, suspending until its opening animation has completed.
 */
package com.example

import androidx.compose.material3.DrawerState

internal suspend fun MainActivity.openDrawer(drawerState: DrawerState) {
    drawerState.open()
}
