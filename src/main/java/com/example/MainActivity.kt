/*
 * Hosts the whole app in one Compose screen and owns all of its navigation and dialog state.
 * onCreate builds the session and repository, starts notification polling and asks for
 * notification permission. Then setContent turns every session and repository flow into Compose
 * state and keeps the current destination, selected items and dialog flags in local state. Effects
 * keyed on the user, banner, blocked alert and destination keep that state in step with the
 * repository. MainScreen receives all values plus one setter lambda per state, so every change
 * made in the UI flows back through this activity.
 */
package com.example

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.example.core.data.AppRepository
import com.example.core.data.SessionManager
import com.example.core.model.BlogItem
import com.example.core.model.CommunityQuestion
import com.example.core.model.SourcingIdea
import com.example.core.receiver.NotificationPollingManager
import com.example.ui.components.AppDestination
import com.example.ui.theme.BusinessIdeaZoneTheme
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Single activity whose onCreate must run before repository is read, since both fields are
 * lateinit and assigned there.
 */
class MainActivity : ComponentActivity() {
    private lateinit var sessionManager: SessionManager
    /**
     * Public so other code holding the activity can reach the repository; reading it before
     * onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var repository: AppRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        sessionManager = SessionManager(this)
        // The repository is built from the session manager, so the session must exist first.
        repository = AppRepository(sessionManager)

        // Runs on every onCreate, including recreation after a configuration change.
        NotificationPollingManager.start(this)

        // Ask for the notification permission once the window is attached
        window.decorView.post {
            // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU); older
            // versions grant notifications without a prompt.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // runCatching swallows any exception from the check or the request, so a failure
                // here never stops start-up.
                runCatching {
                    if (ContextCompat.checkSelfPermission(
                            this, Manifest.permission.POST_NOTIFICATIONS
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        // The request is made only while the permission is not yet granted.
                        requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 101)
                    }
                }
            }
        }

        setContent {
            // Each collectAsState subscribes while this composition is alive, and any emission
            // recomposes the readers of that value.
            val currentLanguage by sessionManager.language.collectAsState()
            val isDarkMode by sessionManager.isDarkMode().collectAsState()
            val currentUser by sessionManager.currentUser.collectAsState()
            val savedIdeaIds by sessionManager.savedIdeaIds.collectAsState()
            val publicIdeas by repository.ideas.collectAsState()
            val publicBlogs by repository.blogs.collectAsState()
            val userPostedIdeas by repository.userPosts.collectAsState()
            val userWrittenBlogs by repository.userBlogs.collectAsState()
            val pendingIdeas by repository.pendingIdeas.collectAsState()
            val pendingBlogs by repository.pendingBlogs.collectAsState()
            val likedIdeaIds by repository.likedIdeaIds.collectAsState()
            val dislikedIdeaIds by repository.dislikedIdeaIds.collectAsState()
            val likedBlogIds by repository.likedBlogIds.collectAsState()
            val notifications by repository.notifications.collectAsState()
            val communityQuestions by repository.communityQuestions.collectAsState()
            val upvotedQuestionIds by repository.upvotedQuestionIds.collectAsState()
            val repoBlockedAlert by repository.blockedAlertMessage.collectAsState()
            val latestBanner by repository.latestBannerNotification.collectAsState()

            // Recomputed only when the notifications list changes; for example 5 notifications
            // with 2 read give 3.
            val unreadCount = remember(notifications) { notifications.count { !it.isRead } }
            val coroutineScope = rememberCoroutineScope()
            val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
            
            // rememberSaveable keeps the destination and auth-dialog flag across activity
            // recreation, while the plain remember values below reset, for example selectedIdea
            // returns to null after a rotation.
            var destination by rememberSaveable { mutableStateOf(AppDestination.HOME) }
            var selectedIdea by remember { mutableStateOf<SourcingIdea?>(null) }
            var selectedBlog by remember { mutableStateOf<BlogItem?>(null) }
            var selectedQuestion by remember { mutableStateOf<CommunityQuestion?>(null) }
            var selectedProfileUserId by remember { mutableStateOf<String?>(null) }
            var selectedProfileUserName by remember { mutableStateOf("") }
            var selectedProfileUserAvatar by remember { mutableStateOf<String?>(null) }
            // Where back from PROFILE returns to.
            var previousDestinationBeforeProfile by remember { mutableStateOf(AppDestination.HOME) }
            
            var exploreDistrictFilter by remember { mutableStateOf<String?>(null) }
            
            var showAuthDialog by rememberSaveable { mutableStateOf(false) }
            var blockedDialogReason by remember { mutableStateOf<String?>(null) }
            var showPostSuccessDialog by remember { mutableStateOf(false) }
            
            // Show splash screen on start-up
            var showSplashScreen by remember { mutableStateOf(true) }

            // Hide the splash screen after a short delay
            LaunchedEffect(Unit) {
                // The splash screen shows for 3500 ms after first composition, then MainScreen
                // gets showSplashScreen = false.
                delay(3500)
                showSplashScreen = false
            }

            // Show a banner for each new notification
            LaunchedEffect(latestBanner) {
                // The effect restarts whenever latestBanner changes, and the run still in progress
                // is cancelled together with its child job.
                val incoming = latestBanner
                if (incoming != null) {
                    // Only show banner if notification is unread to prevent re-showing the same notification
                    if (!incoming.isRead) {
                        var isActive = true
                        // Shows the toast, waits 6500 ms, then asks the repository to clear the
                        // banner; if a new banner arrives first, the clear call for the old one
                        // never runs.
                        val job = launch {
                            Toast.makeText(this@MainActivity, "${incoming.title}: ${incoming.message}", Toast.LENGTH_LONG).show()
                            isActive = true
                            delay(6500)
                            isActive = false
                            repository.clearLatestBanner()
                        }
                        try {
                            job.join()
                        } finally {
                            if (!isActive) job.cancel()
                        }
                    }
                }
            }

            // Ignores blank user ids. If already on PROFILE, the earlier return point is kept, so
            // HOME → profile A → profile B still returns to HOME on back.
            val onNavigateProfile = remember(destination) {
                { userId: String, name: String, avatar: String? ->
                    if (userId.isNotBlank()) {
                        selectedProfileUserId = userId
                        selectedProfileUserName = name
                        selectedProfileUserAvatar = avatar
                        if (destination != AppDestination.PROFILE) {
                            previousDestinationBeforeProfile = destination
                        }
                        destination = AppDestination.PROFILE
                    }
                }
            }

            // Synchronize user details
            LaunchedEffect(currentUser?.id, currentUser?.email) {
                // Keyed on id and email. A non-blank id closes the auth dialog and moves off LOGIN
                // to HOME. With no signed-in user, the three posting and saved-idea screens open
                // the auth dialog instead.
                if (currentUser?.id?.isNotBlank() == true) {
                    if (showAuthDialog) showAuthDialog = false
                    // Leave the login screen once signed in
                    if (destination == AppDestination.LOGIN) {
                        destination = AppDestination.HOME
                    }
                } else if (destination == AppDestination.POST_BOTH || destination == AppDestination.MY_POSTED_IDEAS || destination == AppDestination.SAVED_IDEAS) {
                    showAuthDialog = true
                }
            }

            // Show blocked alert immediately
            LaunchedEffect(repoBlockedAlert) {
                // A non-null alert replaces any auth dialog with the blocked dialog; a later null
                // leaves blockedDialogReason as it was.
                if (repoBlockedAlert != null) {
                    blockedDialogReason = repoBlockedAlert
                    showAuthDialog = false
                }
            }

            val lifecycleOwner = LocalLifecycleOwner.current
            // The observer is tied to the current lifecycle owner and removed in onDispose, so a
            // new owner never leaves an old observer attached.
            DisposableEffect(lifecycleOwner) {
                val observer = androidx.lifecycle.LifecycleEventObserver { _, event ->
                    if (event == androidx.lifecycle.Lifecycle.Event.ON_START) {
                        // Reads the session directly instead of the collected currentUser, because
                        // the observer lambda is created once and would otherwise see a stale
                        // value. Each ON_START while signed in refreshes the authenticated state.
                        val user = sessionManager.getCurrentUserValue()
                        if (user != null) {
                            coroutineScope.launch {
                                repository.refreshAuthenticatedState()
                            }
                        }
                    }
                }
                lifecycleOwner.lifecycle.addObserver(observer)
                onDispose {
                    lifecycleOwner.lifecycle.removeObserver(observer)
                }
            }

            // Side-effect maintenance
            LaunchedEffect(Unit) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    try {
                        val isNotificationPermissionGranted = ContextCompat.checkSelfPermission(
                            this@MainActivity, Manifest.permission.POST_NOTIFICATIONS
                        ) == PackageManager.PERMISSION_GRANTED
                        if (!isNotificationPermissionGranted) {
                        }
                    } catch (e: Exception) {
                        // Intentionally ignore notification permission errors
                    }
                }
            }

            // Refresh the opened idea and blog from the latest repository data
            LaunchedEffect(currentUser?.id, selectedIdea?.displayId, selectedBlog?.effectiveSlug) {
                // Swaps the open idea or blog for the repository's current copy with the same
                // displayId or effectiveSlug. If none is found, the old object stays. This runs
                // only when the user or the selected key changes, not on every repository update.
                selectedIdea?.let { idea ->
                    repository.ideas.value.find { it.displayId == idea.displayId }?.let { selectedIdea = it }
                }
                selectedBlog?.let { blog ->
                    repository.blogs.value.find { it.effectiveSlug == blog.effectiveSlug }?.let { selectedBlog = it }
                }
            }

            // Refreshes on every destination change and on sign-in changes, but only while a user
            // is present.
            LaunchedEffect(destination, currentUser?.id, currentUser?.email) {
                if (currentUser != null) {
                    repository.refreshAuthenticatedState()
                }
            }

            // Handle global back
            if (destination != AppDestination.HOME) {
                // The handler exists only away from HOME, so on HOME the system's default back
                // behaviour applies.
                BackHandler {
                    // Leaving a details screen clears all three selections, so reopening starts
                    // from a fresh pick.
                    if (destination == AppDestination.LISTING_DETAILS || destination == AppDestination.BLOG_DETAILS) {
                        selectedIdea = null
                        selectedBlog = null
                        selectedQuestion = null
                        destination = AppDestination.HOME
                    } else if (destination == AppDestination.EDIT_POST) {
                        // Only the idea selection is cleared when leaving the editor.
                        selectedIdea = null
                        destination = AppDestination.HOME
                    } else if (destination == AppDestination.PROFILE) {
                        // Returns to the screen saved by onNavigateProfile, which is HOME when
                        // none was recorded.
                        destination = previousDestinationBeforeProfile
                    } else if (destination == AppDestination.LOGIN) {
                        destination = AppDestination.HOME
                    } else {
                        destination = AppDestination.HOME
                    }
                }
            }

            // The dark-mode flag comes from the session, so toggling it recomposes the whole tree
            // under the new theme.
            BusinessIdeaZoneTheme(darkTheme = isDarkMode) {
                // State flows down as plain values and changes come back through the onSet
                // lambdas, so this activity stays the single owner of navigation and dialog state.
                MainScreen(
                    sessionManager = sessionManager,
                    repository = repository,
                    drawerState = drawerState,
                    showSplashScreen = showSplashScreen,
                    isDarkMode = isDarkMode,
                    unreadCount = unreadCount,
                    currentUser = currentUser,
                    showAuthDialog = showAuthDialog,
                    language = currentLanguage,
                    destination = destination,
                    coroutineScope = coroutineScope,
                    onNavigateProfile = onNavigateProfile,
                    publicIdeas = publicIdeas,
                    userPostedIdeas = userPostedIdeas,
                    pendingIdeas = pendingIdeas,
                    publicBlogs = publicBlogs,
                    userWrittenBlogs = userWrittenBlogs,
                    pendingBlogs = pendingBlogs,
                    communityQuestions = communityQuestions,
                    likedIdeaIds = likedIdeaIds,
                    likedBlogIds = likedBlogIds,
                    savedIdeaIds = savedIdeaIds,
                    selectedIdea = selectedIdea,
                    selectedBlog = selectedBlog,
                    selectedQuestion = selectedQuestion,
                    exploreDistrictFilter = exploreDistrictFilter,
                    showPostSuccessDialog = showPostSuccessDialog,
                    blockedDialogReason = blockedDialogReason,
                    notifications = notifications,
                    dislikedIdeaIds = dislikedIdeaIds,
                    upvotedQuestionIds = upvotedQuestionIds,
                    selectedProfileUserId = selectedProfileUserId,
                    selectedProfileUserName = selectedProfileUserName,
                    selectedProfileUserAvatar = selectedProfileUserAvatar,
                    previousDestinationBeforeProfile = previousDestinationBeforeProfile,
                    latestBanner = latestBanner,
                    onSetSplashScreen = { showSplashScreen = it },
                    onSetAuthDialog = { showAuthDialog = it },
                    onSetBlockedDialogReason = { blockedDialogReason = it },
                    onSetPostSuccessDialog = { showPostSuccessDialog = it },
                    onSetDestination = { destination = it },
                    onSetSelectedIdea = { selectedIdea = it },
                    onSetSelectedBlog = { selectedBlog = it },
                    onSetSelectedQuestion = { selectedQuestion = it },
                    onSetExploreDistrictFilter = { exploreDistrictFilter = it },
                    onSetSelectedProfileUserId = { selectedProfileUserId = it },
                    onSetSelectedProfileUserName = { selectedProfileUserName = it },
                    onSetSelectedProfileUserAvatar = { selectedProfileUserAvatar = it },
                    onSetPreviousDestination = { previousDestinationBeforeProfile = it },
                )
            }
        }
    }
}
