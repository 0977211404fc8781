/*
 * Chooses between a splash screen and a modal navigation drawer wrapped around the main content,
 * passing many hoisted state holders down as parameters. DrawerSection reads their current values,
 * builds remembered callbacks and hands both to AppDrawerContent. Those callbacks lead to private
 * handlers that gate post creation, close the drawer from a coroutine and forward logout, language
 * and dark-mode changes to sessionManager. The handlers change the UI only by writing into the
 * MutableState objects passed in, which makes Compose recompose the readers.
 */
package com.example

import androidx.activity.ComponentActivity
import androidx.compose.material3.DrawerState
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.example.core.data.SessionManager
import com.example.core.localization.AppLanguage
import com.example.core.model.UserProfile
import com.example.ui.components.AppDestination
import com.example.ui.components.AppDrawerContent
import com.example.ui.components.SplashScreen
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {

    /**
     * Being lateinit, it must be assigned before any drawer handler runs, or reading it throws
     * UninitializedPropertyAccessException; the handlers reach it through their activity parameter
     * rather than this.
     */
    private lateinit var sessionManager: SessionManager

    /**
     * The parameters are state holders rather than plain values, so children can both read them
     * and write back into them, for example setting currentDestination or showAuthDialog.
     */
    @Composable
    fun AppScaffold(
        drawerState: DrawerState,
        showSplashScreen: MutableState<Boolean>,
        isDarkMode: State<Boolean>,
        unreadNotificationCount: Int,
        currentUser: State<UserProfile?>,
        showAuthDialog: MutableState<Boolean>,
        language: State<AppLanguage>,
        currentDestination: MutableState<AppDestination>,
        coroutineScope: kotlinx.coroutines.CoroutineScope,
        activity: MainActivity,
        blockedDialogReason: MutableState<String?>,
        openPublicProfile: (String, String, String) -> Unit,
        ideas: State<List<com.example.core.model.Idea>>,
        userPosts: State<List<com.example.core.model.Idea>>,
        pendingIdeas: State<List<com.example.core.model.Idea>>,
        blogs: State<List<com.example.core.model.Blog>>,
        userBlogs: State<List<com.example.core.model.Blog>>,
        pendingBlogs: State<List<com.example.core.model.Blog>>,
        communityQuestions: State<List<com.example.core.model.CommunityQuestion>>,
        likedIdeaIds: State<Set<String>>,
        likedBlogIds: State<Set<String>>,
        savedIdeaIds: State<Set<String>>,
        selectedIdea: MutableState<com.example.core.model.Idea?>,
        selectedBlog: MutableState<com.example.core.model.Blog?>,
        exploreDistrictFilter: MutableState<com.example.core.model.BangladeshDistrict?>,
        showPostSuccessDialog: MutableState<Boolean>,
        notifications: State<List<com.example.core.model.AppNotification>>,
        selectedQuestion: MutableState<com.example.core.model.CommunityQuestion?>,
        dislikedIdeaIds: State<Set<String>>,
        upvotedQuestionIds: State<List<String>>,
        selectedProfileUserId: MutableState<String?>,
        selectedProfileUserName: MutableState<String>,
        selectedProfileUserAvatar: MutableState<String?>,
        previousDestinationBeforeProfile: MutableState<AppDestination>,
        latestBannerNotification: State<com.example.core.model.AppNotification?>
    ) {
        // While this branch is taken, neither the drawer nor AppContent is composed, so none of
        // their state reads or callbacks exist yet.
        if (isSplashShowing(showSplashScreen)) {
            SplashScreen(isDarkModeOn(isDarkMode))
        } else {
            ModalNavigationDrawer(
                drawerState = drawerState,
                drawerContent = {
                    DrawerSection(
                    unreadNotificationCount, currentUser, showAuthDialog, language,
                    currentDestination, coroutineScope, drawerState, activity, isDarkMode,
                    blockedDialogReason
                ) }
            ) {
                // Arguments are positional and several share a type, such as ideas, userPosts and
                // pendingIdeas, so reordering them still compiles but silently swaps the lists
                // shown on screen.
                AppContent(
                    showAuthDialog, activity, currentDestination, unreadNotificationCount,
                    coroutineScope, drawerState, language, currentUser, isDarkMode,
                    blockedDialogReason, openPublicProfile, ideas, userPosts, pendingIdeas,
                    blogs, userBlogs, pendingBlogs, communityQuestions, likedIdeaIds,
                    likedBlogIds, savedIdeaIds, selectedIdea, selectedBlog,
                    exploreDistrictFilter, showPostSuccessDialog, notifications,
                    selectedQuestion, dislikedIdeaIds, upvotedQuestionIds, selectedProfileUserId,
                    selectedProfileUserName, selectedProfileUserAvatar,
                    previousDestinationBeforeProfile, latestBannerNotification
                )
            }
        }
    }

    @Composable
    fun DrawerSection(
        unreadNotificationCount: Int,
        currentUser: State<UserProfile?>,
        showAuthDialog: MutableState<Boolean>,
        language: State<AppLanguage>,
        currentDestination: MutableState<AppDestination>,
        coroutineScope: kotlinx.coroutines.CoroutineScope,
        drawerState: DrawerState,
        activity: MainActivity,
        isDarkMode: State<Boolean>,
        blockedDialogReason: MutableState<String?>
    ) {
        // Unwrapping here means the drawer UI gets plain values and recomposes whenever the
        // underlying state changes.
        val profile = currentUserOf(currentUser)
        val appLanguage = currentLanguage(language)
        val isDark = isDarkModeOn(isDarkMode)
        val destination = currentDestinationOf(currentDestination)
        // The remember keys are the holder objects, not their values, so the lambda stays the same
        // across value changes yet reads the latest user and language each time it is called.
        val onDestinationHandler: (AppDestination) -> Unit = remember(currentUser, showAuthDialog, language, currentDestination) {
            { dest: AppDestination -> onDestinationSelected(currentUser, showAuthDialog, language, blockedDialogReason, currentDestination, dest) }
        }
        // All the remaining handlers are cached the same way, so AppDrawerContent receives stable
        // lambdas unless a key object is replaced.
        val onAuthHandler: () -> Unit = remember(coroutineScope, drawerState, showAuthDialog) {
            { onAuthRequested(coroutineScope, drawerState, showAuthDialog) }
        }
        val onLogoutHandler: () -> Unit = remember(activity) {
            { onLogout(activity) }
        }
        val onLanguageHandler: () -> Unit = remember(language, activity) {
            { onToggleLanguage(activity, language) }
        }
        val onDarkModeHandler: () -> Unit = remember(activity) {
            { onToggleDarkMode(activity) }
        }
        val onCloseHandler: () -> Unit = remember(coroutineScope, drawerState) {
            { onCloseDrawer(coroutineScope, drawerState) }
        }
        // Positional order must match AppDrawerContent's parameter list, because the five handlers
        // share the same type.
        AppDrawerContent(
            profile, appLanguage, isDark, destination,
            unreadNotificationCount, onDestinationHandler,
            onAuthHandler, onLogoutHandler, onLanguageHandler,
            onDarkModeHandler, onCloseHandler
        )
    }

    /**
     * Example: with dest CREATE_POST and no user, only the auth dialog opens and the destination
     * stays as it was. With a signed-in user for whom checkNotBlockedOrAlert returns false,
     * nothing changes here. Every other destination is applied at once.
     */
    private fun onDestinationSelected(currentUser: State<UserProfile?>, showAuthDialog: MutableState<Boolean>, language: State<AppLanguage>, blockedDialogReason: MutableState<String?>, currentDestination: MutableState<AppDestination>, dest: AppDestination) {
        // Creating a post needs a signed-in user who is not blocked
        if (dest == AppDestination.CREATE_POST) {
            if (currentUserOf(currentUser) == null) {
                setShowAuthDialog(showAuthDialog, true)
            } else if (checkNotBlockedOrAlert(currentUser, language, blockedDialogReason)) {
                setCurrentDestination(currentDestination, dest)
            }
        } else {
            setCurrentDestination(currentDestination, dest)
        }
    }

    /**
     * The close runs asynchronously in the coroutine, while the dialog flag is set right away
     * without waiting for the drawer animation to finish.
     */
    private fun onAuthRequested(coroutineScope: kotlinx.coroutines.CoroutineScope, drawerState: DrawerState, showAuthDialog: MutableState<Boolean>) {
        coroutineScope.launch { drawerState.close() }
        setShowAuthDialog(showAuthDialog, true)
    }

    private fun onLogout(activity: MainActivity) {
        // Only the session is touched; any change to the screen must come through state that the
        // shown code reads from elsewhere.
        activity.sessionManager.logout()
    }

    private fun onToggleLanguage(activity: MainActivity, language: State<AppLanguage>) {
        // BN switches to EN and any other value switches to BN, so a value outside these two
        // always ends up as BN.
        val newLang = if (currentLanguage(language) == AppLanguage.BN) AppLanguage.EN else AppLanguage.BN
        activity.sessionManager.setLanguage(newLang)
    }

    /**
     * No value is passed, so the new mode depends only on sessionManager's own current setting.
     */
    private fun onToggleDarkMode(activity: MainActivity) {
        activity.sessionManager.toggleDarkMode()
    }

    /**
     * drawerState.close() suspends, which is why it is launched in the composition's scope instead
     * of being called directly.
     */
    private fun onCloseDrawer(coroutineScope: kotlinx.coroutines.CoroutineScope, drawerState: DrawerState) {
        coroutineScope.launch { drawerState.close() }
    }
}
