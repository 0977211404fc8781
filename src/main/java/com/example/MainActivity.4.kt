/*
 * Builds the activity's main screen from state owned by the caller. MainScaffold receives many
 * State and MutableState holders and passes them to the top bar, bottom bar and body. The
 * callbacks it hands down only write back into those holders, for example setting
 * currentDestination or setting showAuthDialog to true. A notification banner sits above the
 * scaffold in a shared Box, and three dialogs are composed after that Box, each shown only while
 * its own state value allows it. Navigation is a string held in currentDestination, so any child
 * that writes to it makes the body recompose for the new destination.
 */
package com.example

import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.DrawerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.example.core.auth.GoogleSignInHelper
import com.example.core.localization.AppLanguage
import com.example.ui.components.AuthDialog
import com.example.ui.components.PostSuccessDialog
import com.example.ui.components.UserBlockedDialog
import kotlinx.coroutines.CoroutineScope

/**
 * Inside MainScaffold, `this` and this@MainActivity both refer to this activity instance. It is
 * passed as `activity` to the bars, body and banner, as the context for GoogleSignInHelper, and as
 * a remember key for the dialog callbacks.
 */
class MainActivity : ComponentActivity() {

    // Main screen: scaffold with top bar, bottom bar and body, the notification banner,
    // and the auth, blocked-user and post-success dialogs.
    @Composable
    private fun MainScaffold(
        showAuthDialog: MutableState<Boolean>,
        currentDestination: MutableState<String>,
        unreadNotificationCount: Int,
        coroutineScope: CoroutineScope,
        drawerState: DrawerState,
        language: State<AppLanguage>,
        currentUser: State<User?>,
        isDarkMode: State<Boolean>,
        blockedDialogReason: MutableState<String?>,
        openPublicProfile: (String, String, String) -> Unit,
        ideas: State<List<Idea>>,
        userPosts: State<List<UserPost>>,
        pendingIdeas: State<List<com.example.core.model.PendingIdea>>,
        blogs: State<List<Blog>>,
        userBlogs: State<List<UserBlog>>,
        pendingBlogs: State<List<com.example.core.model.PendingBlog>>,
        communityQuestions: State<List<com.example.core.model.CommunityQuestion>>,
        likedIdeaIds: State<List<String>>,
        likedBlogIds: State<List<String>>,
        savedIdeaIds: State<List<String>>,
        selectedIdea: MutableState<Idea?>,
        selectedBlog: MutableState<Blog?>,
        exploreDistrictFilter: MutableState<String?>,
        showPostSuccessDialog: MutableState<Boolean>,
        notifications: State<List<com.example.core.model.AppNotification>>,
        selectedQuestion: MutableState<com.example.core.model.CommunityQuestion?>,
        dislikedIdeaIds: State<List<String>>,
        upvotedQuestionIds: State<List<String>>,
        selectedProfileUserId: MutableState<String>,
        selectedProfileUserName: MutableState<String>,
        selectedProfileUserAvatar: MutableState<String>,
        previousDestinationBeforeProfile: MutableState<String>,
        latestBannerNotification: State<AppNotification?>
    ) {
        // The Box lets the banner overlay the whole Scaffold instead of taking layout space inside
        // it. TopStart is only the default alignment for the children, and the banner overrides it
        // with TopCenter.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            Scaffold(
                topBar = {
                    TopBarContent(
                        currentDestination = currentDestination,
                        language = language,
                        isDarkMode = isDarkMode,
                        unreadNotificationCount = unreadNotificationCount,
                        coroutineScope = coroutineScope,
                        drawerState = drawerState,
                        activity = this@MainActivity,
                        currentUser = currentUser,
                        onSetCurrentDestination = { currentDestination.value = it },
                        onShowAuthDialog = { showAuthDialog.value = true },
                        onSetBlockedDialogReason = { blockedDialogReason.value = it }
                    )
                },
                bottomBar = {
                    BottomBarContent(
                        currentDestination = currentDestination,
                        language = language,
                        currentUser = currentUser,
                        onSetCurrentDestination = { currentDestination.value = it },
                        onShowAuthDialog = { showAuthDialog.value = true },
                        onSetBlockedDialogReason = { blockedDialogReason.value = it }
                    )
                },
                containerColor = MaterialTheme.colorScheme.background,
                content = { innerPadding ->
                    BodyContent(
                        currentDestination = currentDestination,
                        language = language,
                        onSetCurrentDestination = { currentDestination.value = it },
                        coroutineScope = coroutineScope,
                        activity = this@MainActivity,
                        ideas = ideas,
                        userPosts = userPosts,
                        pendingIdeas = pendingIdeas,
                        blogs = blogs,
                        userBlogs = userBlogs,
                        pendingBlogs = pendingBlogs,
                        communityQuestions = communityQuestions,
                        isDarkMode = isDarkMode,
                        likedIdeaIds = likedIdeaIds,
                        dislikedIdeaIds = dislikedIdeaIds,
                        likedBlogIds = likedBlogIds,
                        savedIdeaIds = savedIdeaIds,
                        upvotedQuestionIds = upvotedQuestionIds,
                        selectedIdea = selectedIdea,
                        selectedBlog = selectedBlog,
                        selectedQuestion = selectedQuestion,
                        exploreDistrictFilter = exploreDistrictFilter,
                        currentUser = currentUser,
                        blockedDialogReason = blockedDialogReason,
                        showAuthDialog = showAuthDialog,
                        showPostSuccessDialog = showPostSuccessDialog,
                        onOpenPublicProfile = openPublicProfile,
                        notifications = notifications,
                        selectedProfileUserId = selectedProfileUserId,
                        selectedProfileUserName = selectedProfileUserName,
                        selectedProfileUserAvatar = selectedProfileUserAvatar,
                        previousDestinationBeforeProfile = previousDestinationBeforeProfile,
                        paddingValues = innerPadding
                    )
                }
            )

            // Banner overlay
            val currentBanner = latestBannerValue(latestBannerNotification)
            // Visibility follows only whether the current banner value is non-null. The offset
            // lambdas receive the banner's full height, so a height of 80px gives a start of -80,
            // meaning it slides down from above the top edge and later slides back up the same
            // way. remember keeps each lambda instance the same across recompositions. zIndex(99f)
            // draws the banner above the Scaffold, and statusBarsPadding keeps it below the status
            // bar.
            AnimatedVisibility(
                visible = currentBanner != null,
                enter = slideInVertically(initialOffsetY = remember { { -it } }) + fadeIn(),
                exit = slideOutVertically(targetOffsetY = remember { { -it } }) + fadeOut(),
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .statusBarsPadding()
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .zIndex(99f)
            ) {
                // The banner receives the State holder itself rather than the currentBanner
                // snapshot, so it reads the latest value on its own. It also gets the same content
                // lists and selection holders as BodyContent. Its navigation callback does nothing
                // except write the chosen destination into currentDestination.
                BannerContent(
                    notification = latestBannerNotification,
                    activity = this@MainActivity,
                    ideas = ideas,
                    userPosts = userPosts,
                    pendingIdeas = pendingIdeas,
                    blogs = blogs,
                    userBlogs = userBlogs,
                    pendingBlogs = pendingBlogs,
                    communityQuestions = communityQuestions,
                    selectedIdea = selectedIdea,
                    selectedBlog = selectedBlog,
                    selectedQuestion = selectedQuestion,
                    isDarkMode = isDarkMode,
                    onNavigateToDestination = { dest ->
                        currentDestination.value = dest
                    }
                )
            }
        }

        // The remember has no key, so one helper instance lives as long as MainScaffold stays in
        // composition. That same instance builds the OAuth URL and is passed to the token and URL
        // handlers below. Without remember, every recomposition would create a new helper.
        val googleSignInHelper = remember { GoogleSignInHelper(this@MainActivity) }

        // Auth Dialog
        if (showAuthDialogValue(showAuthDialog)) {
            // The language value is read only inside this branch, so it is not read for the dialog
            // while the dialog is hidden.
            val lVal2 = languageValue(language)
            // Each handler is wrapped in remember, keyed on the activity, the currentDestination
            // holder and, where used, the sign-in helper. The same lambda instance is therefore
            // reused until one of those keys changes. authUrl is not remembered, so
            // buildGoogleOAuthUrl runs again on every recomposition of this branch while the
            // dialog is shown.
            AuthDialog(
                language = lVal2,
                onDismissRequest = remember(showAuthDialog) { { dismissAuthDialog(showAuthDialog) } },
                onLoginSuccess = remember(this, currentDestination) { authSuccessHandler(this, currentDestination) },
                onError = remember(this, currentDestination) { authErrorHandler(this, currentDestination) },
                onTokenReceived = remember(googleSignInHelper, this, currentDestination) { authTokenHandler(googleSignInHelper, this, currentDestination) },
                onCancel = remember(this, currentDestination) { authCancelHandler(this, currentDestination) },
                authUrl = googleSignInHelper.buildGoogleOAuthUrl(),
                onAuthUrlGenerated = remember(googleSignInHelper, this, currentDestination) { authUrlHandler(googleSignInHelper, this, currentDestination) }
            )
        }

        // Blocked Dialog
        val currentReason = blockedDialogReasonValue(blockedDialogReason)
        // A null reason means no dialog is shown. Any non-null string shows UserBlockedDialog with
        // that text as its reason.
        if (currentReason != null) {
            // The language value is read here only while a block reason is present.
            val lVal3 = languageValue(language)
            // The dismiss lambda is remembered with only the activity as its key. It passes the
            // activity and the reason holder to dismissBlockedDialog.
            UserBlockedDialog(
                reason = currentReason,
                language = lVal3,
                onDismissRequest = remember(this) { { dismissBlockedDialog(this@MainActivity, blockedDialogReason) } }
            )
        }

        // Post Success Dialog
        if (showPostSuccessDialogValue(showPostSuccessDialog)) {
            // The language value is read only while the post-success dialog is shown.
            val lVal4 = languageValue(language)
            // The dismiss lambda is remembered with the currentDestination holder as its key. It
            // passes both that holder and showPostSuccessDialog to dismissPostSuccessDialog.
            PostSuccessDialog(
                language = lVal4,
                onDismissRequest = remember(currentDestination) { { dismissPostSuccessDialog(showPostSuccessDialog, currentDestination) } }
            )
        }
    }
}
