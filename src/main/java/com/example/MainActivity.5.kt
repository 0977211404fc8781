/*
 * Builds the main screen's top bar and bottom navigation bar and connects their clicks to Compose
 * state passed in by the caller. Each section reads that state to render and writes to it from
 * remembered handlers. Destination changes go into currentDestinationState, a missing user sets
 * showAuthDialogState, and language and dark-mode changes go through sessionManager. Both bars
 * gate post creation the same way: with no user the auth dialog is shown; otherwise
 * checkNotBlockedOrAlert must return true before the destination changes.
 */
package com.example

import androidx.activity.ComponentActivity
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.example.core.data.SessionManager
import com.example.core.localization.AppLanguage
import com.example.ui.components.AppBottomNavBar
import com.example.ui.components.AppDestination
import com.example.ui.components.AppTopBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Top bar and bottom navigation bar of the main screen, with their click handlers.
// checkNotBlockedOrAlert is declared elsewhere in this class.
class MainActivity : ComponentActivity() {
    /**
     * Read only when a language or dark-mode click fires, so it must be assigned before the bar
     * can be clicked or the access throws.
     */
    private lateinit var sessionManager: SessionManager

    @Composable
    private fun AppTopBarSection(
        currentUserState: State<UserProfile?>,
        languageState: State<AppLanguage>,
        isDarkModeState: State<Boolean>,
        unreadNotificationCount: Int,
        drawerState: DrawerState,
        coroutineScope: CoroutineScope,
        currentDestinationState: MutableState<AppDestination>,
        showAuthDialogState: MutableState<Boolean>,
        blockedDialogReasonState: MutableState<String?>
    ) {
        // Reading the values here subscribes this composable, so a language or theme change
        // recomposes the top bar.
        val language = languageState.value
        val isDarkMode = isDarkModeState.value

        // Remember the click handlers across recompositions.
        val onMenuClick = remember(coroutineScope, drawerState) {
            { coroutineScope.launch { drawerState.open() }; Unit }
        }
        val onNotificationsClick = remember(currentDestinationState) {
            { currentDestinationState.value = AppDestination.NOTIFICATIONS; Unit }
        }
        val onExploreClick = remember(currentDestinationState) {
            { currentDestinationState.value = AppDestination.EXPLORE; Unit }
        }
        // Reads languageState.value at click time, not the captured language, so it sees the
        // latest value. BN switches to EN, and any other value switches to BN.
        val onLanguageClick = remember(languageState, this@MainActivity) {
            {
                val newLang = if (languageState.value == AppLanguage.BN) AppLanguage.EN else AppLanguage.BN
                sessionManager.setLanguage(newLang)
            }
        }
        val onDarkModeClick = remember(this@MainActivity) {
            { sessionManager.toggleDarkMode() }
        }
        // The handlers hold State objects rather than their values, so a remembered lambda still
        // reads current values after recomposition.
        val onCreatePostClick = remember(currentUserState, showAuthDialogState, languageState, currentDestinationState) {
            {
                val u = currentUserState.value
                // A null user only raises the auth dialog, and the destination stays unchanged.
                if (u == null) {
                    showAuthDialogState.value = true
                } else if (checkNotBlockedOrAlert(currentUserState, languageState, blockedDialogReasonState)) {
                    currentDestinationState.value = AppDestination.CREATE_POST
                }
            }
        }
        val onHomeClick = remember(currentDestinationState) {
            { currentDestinationState.value = AppDestination.HOME; Unit }
        }

        AppTopBar(
            language = language,
            isDarkMode = isDarkMode,
            unreadNotificationCount = unreadNotificationCount,
            onMenuClick = onMenuClick,
            onNotificationsClick = onNotificationsClick,
            onExploreClick = onExploreClick,
            onLanguageClick = onLanguageClick,
            onDarkModeClick = onDarkModeClick,
            onCreatePostClick = onCreatePostClick,
            onHomeClick = onHomeClick
        )
    }

    @Composable
    private fun AppBottomBarSection(
        currentDestinationState: MutableState<AppDestination>,
        languageState: State<AppLanguage>,
        currentUserState: State<UserProfile?>,
        showAuthDialogState: MutableState<Boolean>,
        blockedDialogReasonState: MutableState<String?>
    ) {
        val currentDestination = currentDestinationState.value
        val language = languageState.value

        // Only CREATE_POST is gated. Every other destination is set straight away, even with no
        // signed-in user.
        val onDestinationSelected = remember(currentUserState, showAuthDialogState, languageState, currentDestinationState) {
            { destination: AppDestination ->
                if (destination == AppDestination.CREATE_POST) {
                    if (currentUserState.value == null) {
                        showAuthDialogState.value = true
                    } else if (
                        checkNotBlockedOrAlert(
                            currentUserState = currentUserState,
                            languageState = languageState,
                            blockedDialogReasonState = blockedDialogReasonState
                        )
                    ) {
                        currentDestinationState.value = destination
                    }
                } else {
                    currentDestinationState.value = destination
                }
                // The explicit Unit keeps the lambda's result Unit whichever branch runs.
                Unit
            }
        }

        AppBottomNavBar(
            currentDestination = currentDestination,
            language = language,
            onDestinationSelected = onDestinationSelected
        )
    }
}
