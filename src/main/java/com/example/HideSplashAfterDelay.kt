/*
 * Suspends for 1400 milliseconds, then sets the splash flag false to hide the splash.
 */
package com.example

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun MainActivity.hideSplashAfterDelay(showSplashScreen: MutableState<Boolean>) {
    delay(1400L)
    showSplashScreen.value = false
}
