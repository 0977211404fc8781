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
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.ChatBubble
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.QuestionAnswer
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.example.core.auth.GoogleSignInHelper
import com.example.core.data.AppRepository
import com.example.core.data.SessionManager
import com.example.core.localization.AppLanguage
import com.example.core.model.AppNotification
import com.example.core.model.BlogItem
import com.example.core.model.CommunityQuestion
import com.example.core.model.NotificationType
import com.example.core.model.SourcingIdea
import com.example.core.model.UserProfile
import com.example.core.receiver.NotificationPollingManager
import com.example.core.receiver.NotificationPollingReceiver
import com.example.ui.components.AppBottomNavBar
import com.example.ui.components.AppDestination
import com.example.ui.components.AppDrawerContent
import com.example.ui.components.AppTopBar
import com.example.ui.components.AuthDialog
import com.example.ui.components.PostSuccessDialog
import com.example.ui.components.SplashScreen
import com.example.ui.components.UserBlockedDialog
import com.example.ui.screens.AboutScreen
import com.example.ui.screens.AiAdvisorScreen
import com.example.ui.screens.AnalyticsScreen
import com.example.ui.screens.NotificationScreen
import com.example.ui.screens.ProfitCalculatorScreen
import com.example.ui.screens.PublicProfileScreen
import com.example.ui.theme.BusinessIdeaZoneTheme
import com.example.ui.theme.AmberLight
import com.example.ui.theme.CreamCardBorder
import com.example.ui.theme.SlateBorderDark
import com.example.ui.theme.SlateCardDark
import com.example.ui.theme.emeraldDark
import com.example.ui.theme.emeraldLight
import kotlinx.coroutines.CoroutineScope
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
        NotificationPollingReceiver.sharedRepo = repository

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
            val isDarkMode by sessionManager.isDarkMode.collectAsState()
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
                        var isWaiting = true
                        // Shows the toast, waits 6500 ms, then asks the repository to clear the
                        // banner; if a new banner arrives first, the clear call for the old one
                        // never runs.
                        val job = launch {
                            Toast.makeText(this@MainActivity, "${incoming.title}: ${incoming.message}", Toast.LENGTH_LONG).show()
                            isWaiting = true
                            delay(6500)
                            isWaiting = false
                            repository.clearLatestBanner()
                        }
                        try {
                            job.join()
                        } finally {
                            if (!isWaiting) job.cancel()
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
                        if (destination != AppDestination.PUBLIC_PROFILE) {
                            previousDestinationBeforeProfile = destination
                        }
                        destination = AppDestination.PUBLIC_PROFILE
                    }
                }
            }

            // Synchronize user details
            LaunchedEffect(currentUser?.id, currentUser?.email) {
                // Keyed on id and email. A non-blank id closes the auth dialog. With no signed-in user, the three posting and saved-idea screens open
                // the auth dialog instead.
                if (currentUser?.id?.isNotBlank() == true) {
                    if (showAuthDialog) showAuthDialog = false
                } else if (destination == AppDestination.CREATE_POST || destination == AppDestination.MY_POSTS || destination == AppDestination.SAVED) {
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
                        val user = sessionManager.currentUser.value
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
                    if (destination == AppDestination.IDEA_DETAIL || destination == AppDestination.BLOG_DETAIL) {
                        selectedIdea = null
                        selectedBlog = null
                        selectedQuestion = null
                        destination = AppDestination.HOME
                    } else if (destination == AppDestination.CREATE_POST) {
                        // Only the idea selection is cleared when leaving the editor.
                        selectedIdea = null
                        destination = AppDestination.HOME
                    } else if (destination == AppDestination.PUBLIC_PROFILE) {
                        // Returns to the screen saved by onNavigateProfile, which is HOME when
                        // none was recorded.
                        destination = previousDestinationBeforeProfile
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

    /**
     * Joins the plain values and setters of setContent to the state holders that the sections
     * below read and write: each value becomes a State, and each value with a setter becomes a
     * MutableState whose writes go back through the setter.
     */
    @Composable
    private fun MainScreen(
        sessionManager: SessionManager,
        repository: AppRepository,
        drawerState: DrawerState,
        showSplashScreen: Boolean,
        isDarkMode: Boolean,
        unreadCount: Int,
        currentUser: UserProfile?,
        showAuthDialog: Boolean,
        language: AppLanguage,
        destination: AppDestination,
        coroutineScope: CoroutineScope,
        onNavigateProfile: (String, String, String?) -> Unit,
        publicIdeas: List<SourcingIdea>,
        userPostedIdeas: List<SourcingIdea>,
        pendingIdeas: List<SourcingIdea>,
        publicBlogs: List<BlogItem>,
        userWrittenBlogs: List<BlogItem>,
        pendingBlogs: List<BlogItem>,
        communityQuestions: List<CommunityQuestion>,
        likedIdeaIds: Set<String>,
        likedBlogIds: Set<String>,
        savedIdeaIds: Set<String>,
        selectedIdea: SourcingIdea?,
        selectedBlog: BlogItem?,
        selectedQuestion: CommunityQuestion?,
        exploreDistrictFilter: String?,
        showPostSuccessDialog: Boolean,
        blockedDialogReason: String?,
        notifications: List<AppNotification>,
        dislikedIdeaIds: Set<String>,
        upvotedQuestionIds: Set<String>,
        selectedProfileUserId: String?,
        selectedProfileUserName: String,
        selectedProfileUserAvatar: String?,
        previousDestinationBeforeProfile: AppDestination,
        latestBanner: AppNotification?,
        onSetSplashScreen: (Boolean) -> Unit,
        onSetAuthDialog: (Boolean) -> Unit,
        onSetBlockedDialogReason: (String?) -> Unit,
        onSetPostSuccessDialog: (Boolean) -> Unit,
        onSetDestination: (AppDestination) -> Unit,
        onSetSelectedIdea: (SourcingIdea?) -> Unit,
        onSetSelectedBlog: (BlogItem?) -> Unit,
        onSetSelectedQuestion: (CommunityQuestion?) -> Unit,
        onSetExploreDistrictFilter: (String?) -> Unit,
        onSetSelectedProfileUserId: (String?) -> Unit,
        onSetSelectedProfileUserName: (String) -> Unit,
        onSetSelectedProfileUserAvatar: (String?) -> Unit,
        onSetPreviousDestination: (AppDestination) -> Unit,
    ) {
        val selectedIdeaState = rememberHoisted(selectedIdea, onSetSelectedIdea)
        val selectedBlogState = rememberHoisted(selectedBlog, onSetSelectedBlog)
        LaunchedEffect(Unit) { initializeRepository() }
        LaunchedEffect(Unit) { pollSelectedItems(selectedIdeaState, selectedBlogState) }
        AppScaffold(
            drawerState = drawerState,
            showSplashScreen = rememberHoisted(showSplashScreen, onSetSplashScreen),
            isDarkMode = rememberUpdatedState(isDarkMode),
            unreadNotificationCount = unreadCount,
            currentUser = rememberUpdatedState(currentUser),
            showAuthDialog = rememberHoisted(showAuthDialog, onSetAuthDialog),
            language = rememberUpdatedState(language),
            currentDestination = rememberHoisted(destination, onSetDestination),
            coroutineScope = coroutineScope,
            activity = this@MainActivity,
            blockedDialogReason = rememberHoisted(blockedDialogReason, onSetBlockedDialogReason),
            openPublicProfile = onNavigateProfile,
            ideas = rememberUpdatedState(publicIdeas),
            userPosts = rememberUpdatedState(userPostedIdeas),
            pendingIdeas = rememberUpdatedState(pendingIdeas),
            blogs = rememberUpdatedState(publicBlogs),
            userBlogs = rememberUpdatedState(userWrittenBlogs),
            pendingBlogs = rememberUpdatedState(pendingBlogs),
            communityQuestions = rememberUpdatedState(communityQuestions),
            likedIdeaIds = rememberUpdatedState(likedIdeaIds),
            likedBlogIds = rememberUpdatedState(likedBlogIds),
            savedIdeaIds = rememberUpdatedState(savedIdeaIds),
            selectedIdea = selectedIdeaState,
            selectedBlog = selectedBlogState,
            exploreDistrictFilter = rememberHoisted(exploreDistrictFilter, onSetExploreDistrictFilter),
            showPostSuccessDialog = rememberHoisted(showPostSuccessDialog, onSetPostSuccessDialog),
            notifications = rememberUpdatedState(notifications),
            selectedQuestion = rememberHoisted(selectedQuestion, onSetSelectedQuestion),
            dislikedIdeaIds = rememberUpdatedState(dislikedIdeaIds),
            upvotedQuestionIds = rememberUpdatedState(upvotedQuestionIds.toList()),
            selectedProfileUserId = rememberHoisted(selectedProfileUserId, onSetSelectedProfileUserId),
            selectedProfileUserName = rememberHoisted(selectedProfileUserName, onSetSelectedProfileUserName),
            selectedProfileUserAvatar = rememberHoisted(selectedProfileUserAvatar, onSetSelectedProfileUserAvatar),
            previousDestinationBeforeProfile = rememberHoisted(previousDestinationBeforeProfile, onSetPreviousDestination),
            latestBannerNotification = rememberUpdatedState(latestBanner)
        )
    }

    /**
     * A holder that keeps its identity across recompositions (the sections use holders as remember
     * keys); it reads the latest value and writes through the latest setter.
     */
    @Composable
    private fun <T> rememberHoisted(value: T, onSet: (T) -> Unit): MutableState<T> {
        val current = rememberUpdatedState(value)
        val setter = rememberUpdatedState(onSet)
        return remember {
            object : MutableState<T> {
                override var value: T
                    get() = current.value
                    set(v) = setter.value(v)
                override fun component1(): T = value
                override fun component2(): (T) -> Unit = { this.value = it }
            }
        }
    }

    /*
     * Screen state for the activity lives in Compose State and MutableState holders that callers pass
     * in, and the small read and set helpers only get or replace each holder's value, so every write
     * recomposes whatever reads it. Navigation runs through one destination holder: openPublicProfile
     * saves the current destination before switching to PUBLIC_PROFILE, and navigateBack later
     * restores it, so the two must be used as a pair. checkNotBlockedOrAlert gates user actions and,
     * as a side effect, fills the blocked-dialog reason. observeLifecycleResume ties a session sync to
     * every resume for as long as its DisposableEffect stays in composition.
     */

    /**
     * Reading value during composition subscribes the caller, so the UI updates when the holder
     * changes, and the same holds for the other read helpers below.
     */
    private fun readLanguage(language: State<AppLanguage>): AppLanguage = language.value

    private fun readDarkMode(isDarkMode: State<Boolean>): Boolean = isDarkMode.value

    private fun readCurrentUser(currentUser: State<UserProfile?>): UserProfile? = currentUser.value

    private fun readSavedIdeaIds(savedIdeaIds: State<Set<String>>): Set<String> = savedIdeaIds.value

    private fun readIdeas(ideas: State<List<SourcingIdea>>): List<SourcingIdea> = ideas.value

    private fun readBlogs(blogs: State<List<BlogItem>>): List<BlogItem> = blogs.value

    private fun readUserPosts(userPosts: State<List<SourcingIdea>>): List<SourcingIdea> = userPosts.value

    private fun readUserBlogs(userBlogs: State<List<BlogItem>>): List<BlogItem> = userBlogs.value

    private fun readPendingIdeas(pendingIdeas: State<List<SourcingIdea>>): List<SourcingIdea> = pendingIdeas.value

    private fun readPendingBlogs(pendingBlogs: State<List<BlogItem>>): List<BlogItem> = pendingBlogs.value

    private fun readLikedIdeaIds(likedIdeaIds: State<Set<String>>): Set<String> = likedIdeaIds.value

    private fun readDislikedIdeaIds(dislikedIdeaIds: State<Set<String>>): Set<String> = dislikedIdeaIds.value

    private fun readLikedBlogIds(likedBlogIds: State<Set<String>>): Set<String> = likedBlogIds.value

    private fun readNotifications(notifications: State<List<AppNotification>>): List<AppNotification> = notifications.value

    private fun readCommunityQuestions(communityQuestions: State<List<CommunityQuestion>>): List<CommunityQuestion> = communityQuestions.value

    private fun readUpvotedQuestionIds(upvotedQuestionIds: State<Set<String>>): Set<String> = upvotedQuestionIds.value

    private fun readRepoBlockedAlert(repoBlockedAlert: State<String?>): String? = repoBlockedAlert.value

    private fun readLatestBannerNotification(latestBannerNotification: State<AppNotification?>): AppNotification? {
        return latestBannerNotification.value
    }

    /**
     * Each call returns a new, independent holder that starts at HOME, so the caller has to keep
     * one instance for the whole screen, or navigation resets.
     */
    private fun createCurrentDestinationState(): MutableState<AppDestination> = mutableStateOf(AppDestination.HOME)

    private fun readCurrentDestination(currentDestination: MutableState<AppDestination>): AppDestination = currentDestination.value

    private fun setCurrentDestination(currentDestination: MutableState<AppDestination>, destination: AppDestination) {
        currentDestination.value = destination
    }

    private fun readSelectedIdea(selectedIdea: MutableState<SourcingIdea?>): SourcingIdea? = selectedIdea.value

    private fun setSelectedIdea(selectedIdea: MutableState<SourcingIdea?>, idea: SourcingIdea?) {
        selectedIdea.value = idea
    }

    private fun readSelectedBlog(selectedBlog: MutableState<BlogItem?>): BlogItem? = selectedBlog.value

    private fun setSelectedBlog(selectedBlog: MutableState<BlogItem?>, item: BlogItem?) {
        selectedBlog.value = item
    }

    private fun readSelectedQuestion(selectedQuestion: MutableState<CommunityQuestion?>): CommunityQuestion? = selectedQuestion.value

    private fun setSelectedQuestion(selectedQuestion: MutableState<CommunityQuestion?>, question: CommunityQuestion?) {
        selectedQuestion.value = question
    }

    private fun readSelectedProfileUserId(selectedProfileUserId: MutableState<String?>): String? = selectedProfileUserId.value

    private fun setSelectedProfileUserId(selectedProfileUserId: MutableState<String?>, id: String?) {
        selectedProfileUserId.value = id
    }

    private fun readSelectedProfileUserName(selectedProfileUserName: MutableState<String?>): String? = selectedProfileUserName.value

    private fun setSelectedProfileUserName(selectedProfileUserName: MutableState<String?>, name: String?) {
        selectedProfileUserName.value = name
    }

    private fun readSelectedProfileUserAvatar(selectedProfileUserAvatar: MutableState<String?>): String? = selectedProfileUserAvatar.value

    private fun setSelectedProfileUserAvatar(selectedProfileUserAvatar: MutableState<String?>, avatar: String?) {
        selectedProfileUserAvatar.value = avatar
    }

    /**
     * Holds the screen that back navigation returns to from PUBLIC_PROFILE, and in this class only
     * openPublicProfile writes it.
     */
    private fun readPreviousDestinationBeforeProfile(previousDestinationBeforeProfile: MutableState<AppDestination>): AppDestination {
        return previousDestinationBeforeProfile.value
    }

    private fun setPreviousDestinationBeforeProfile(
        previousDestinationBeforeProfile: MutableState<AppDestination>,
        destination: AppDestination
    ) {
        previousDestinationBeforeProfile.value = destination
    }

    private fun readExploreDistrictFilter(exploreDistrictFilter: MutableState<String?>): String? = exploreDistrictFilter.value

    private fun setExploreDistrictFilter(exploreDistrictFilter: MutableState<String?>, districtFilter: String?) {
        exploreDistrictFilter.value = districtFilter
    }

    /**
     * Each call returns a new holder with the auth dialog hidden.
     */
    private fun createShowAuthDialogState(): MutableState<Boolean> = mutableStateOf(false)

    private fun readShowAuthDialog(showAuthDialog: MutableState<Boolean>): Boolean = showAuthDialog.value

    private fun setShowAuthDialog(showAuthDialog: MutableState<Boolean>, visible: Boolean) {
        showAuthDialog.value = visible
    }

    /**
     * A null reason means no blocked dialog is pending, and checkNotBlockedOrAlert is the only
     * method here that sets a non-null value.
     */
    private fun readBlockedDialogReason(blockedDialogReason: MutableState<String?>): String? = blockedDialogReason.value

    private fun setBlockedDialogReason(blockedDialogReason: MutableState<String?>, reason: String?) {
        blockedDialogReason.value = reason
    }

    private fun readShowPostSuccessDialog(showPostSuccessDialog: MutableState<Boolean>): Boolean = showPostSuccessDialog.value

    private fun setShowPostSuccessDialog(showPostSuccessDialog: MutableState<Boolean>, shown: Boolean) {
        showPostSuccessDialog.value = shown
    }

    private fun readShowSplashScreen(showSplashScreen: MutableState<Boolean>): Boolean = showSplashScreen.value

    private fun setShowSplashScreen(showSplashScreen: MutableState<Boolean>, shown: Boolean) {
        showSplashScreen.value = shown
    }

    // Remembers where the user came from so back navigation can return there
    private fun openPublicProfile(
        selectedProfileUserId: MutableState<String?>,
        selectedProfileUserName: MutableState<String?>,
        selectedProfileUserAvatar: MutableState<String?>,
        currentDestination: MutableState<AppDestination>,
        previousDestinationBeforeProfile: MutableState<AppDestination>,
        userId: String,
        userName: String,
        userAvatar: String?
    ) {
        // The avatar may be null, while the id and name are always set, so a profile screen
        // reading these three holders gets a consistent user.
        setSelectedProfileUserId(selectedProfileUserId, userId)
        setSelectedProfileUserName(selectedProfileUserName, userName)
        setSelectedProfileUserAvatar(selectedProfileUserAvatar, userAvatar)
        setPreviousDestinationBeforeProfile(
            previousDestinationBeforeProfile,
            readCurrentDestination(currentDestination)
        )
        setCurrentDestination(currentDestination, AppDestination.PUBLIC_PROFILE)
    }

    // Starts a coroutine every time the activity resumes
    private fun DisposableEffectScope.observeLifecycleResume(
        lifecycleOwner: LifecycleOwner,
        coroutineScope: CoroutineScope
    ): DisposableEffectResult {
        // run only groups the steps, and the value of its last expression, the onDispose result,
        // becomes the effect's DisposableEffectResult.
        return run {
            // The observer receives every lifecycle event but ignores all except ON_RESUME, and
            // each resume launches its own coroutine in coroutineScope, which is cancelled along
            // with that scope.
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    coroutineScope.launch {
                        syncUserStatusFromServer()
                    }
                }
            }
            // Adding an observer to a lifecycle that is already resumed replays the events up to
            // its current state, so ON_RESUME also arrives at once and a sync starts right after
            // registration, not only at the next resume.
            lifecycleOwner.lifecycle.addObserver(observer)
            // Removing the observer on dispose stops later resumes from launching syncs once the
            // effect leaves composition or restarts with new keys, and it stops a restarted effect
            // from leaving two observers registered.
            onDispose {
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        }
    }

    // Shows the blocked dialog and returns false when the current user is restricted
    internal fun checkNotBlockedOrAlert(
        currentUser: State<UserProfile?>,
        language: State<AppLanguage>,
        blockedDialogReason: MutableState<String?>
    ): Boolean {
        // A null user, such as a signed-out session, passes the check and returns true, so only a
        // non-null user whose isBlocked is set is stopped here.
        val user = readCurrentUser(currentUser)
        return if (user != null && user.isBlocked) {
            val specificReason = user.restrictedReason
            
            // isNotBlank treats an empty or whitespace-only restrictedReason as missing, so a
            // reason of "  " falls through to the built-in message for the current language.
            val finalReason = if (specificReason.isNotBlank()) {
                specificReason
            } else {
                // Only AppLanguage.BN gets the BN text, and every other language value gets the
                // English message.
                if (readLanguage(language) == AppLanguage.BN) {
                    "\u0986\u09aa\u09a8\u09be\u09b0 \u0986\u0987\u09a1\u09bf\u099f\u09bf \u0985\u09cd\u09af\u09be\u09a1\u09ae\u09bf\u09a8 \u0995\u09b0\u09cd\u09a4\u09c3\u0995 \u09ac\u09cd\u09b2\u0995 (\u09b0\u09c7\u09b8\u09cd\u099f\u09cd\u09b0\u09bf\u0995\u09cd\u099f) \u0995\u09b0\u09c7 \u09b0\u09be\u0996\u09be \u09b9\u09df\u09c7\u099b\u09c7\u0964 \u09a4\u09be\u0987 \u0986\u09aa\u09a8\u09bf \u09a8\u09a4\u09c1\u09a8 \u0986\u0987\u09a1\u09bf\u09df\u09be \u09b6\u09c7\u09df\u09be\u09b0, \u09ac\u09cd\u09b2\u0997 \u09aa\u09cb\u09b8\u09cd\u099f \u09ac\u09be \u0995\u09ae\u09c7\u09a8\u09cd\u099f \u0995\u09b0\u09a4\u09c7 \u09aa\u09be\u09b0\u09ac\u09c7\u09a8 \u09a8\u09be\u0964"
                } else {
                    "Your account has been restricted/blocked by Admin. You cannot share ideas, post blogs, or comment."
                }
            }
            
            // The reason stays in the holder until other code sets it back to null, and callers
            // must stop the requested action when this method returns false.
            setBlockedDialogReason(blockedDialogReason, finalReason)
            false
        } else {
            true
        }
    }

    private fun navigateBack(
        currentDestination: MutableState<AppDestination>,
        selectedIdea: MutableState<SourcingIdea?>,
        selectedBlog: MutableState<BlogItem?>,
        selectedQuestion: MutableState<CommunityQuestion?>,
        previousDestinationBeforeProfile: MutableState<AppDestination>
    ) {
        // Each detail screen clears its selection and returns to its parent list, so a stale item
        // never stays selected after leaving, and anything not listed falls back to HOME.
        when (readCurrentDestination(currentDestination)) {
            // Example trace: from IDEA_DETAIL, selectedIdea becomes null and the destination
            // becomes EXPLORE, whatever screen the idea was opened from.
            AppDestination.IDEA_DETAIL -> {
                setSelectedIdea(selectedIdea, null)
                setCurrentDestination(currentDestination, AppDestination.EXPLORE)
            }
            AppDestination.BLOG_DETAIL -> {
                setSelectedBlog(selectedBlog, null)
                setCurrentDestination(currentDestination, AppDestination.BLOG)
            }
            // NOTIFICATIONS has no selection to clear, so back only switches to HOME.
            AppDestination.NOTIFICATIONS -> {
                setCurrentDestination(currentDestination, AppDestination.HOME)
            }
            AppDestination.COMMUNITY_DETAIL -> {
                setSelectedQuestion(selectedQuestion, null)
                setCurrentDestination(currentDestination, AppDestination.COMMUNITY)
            }
            AppDestination.PUBLIC_PROFILE -> {
                // The selected profile id, name and avatar are not cleared here and stay set until
                // the next openPublicProfile call overwrites them.
                setCurrentDestination(currentDestination, readPreviousDestinationBeforeProfile(previousDestinationBeforeProfile))
            }
            else -> {
                // This also covers HOME itself, so pressing back on HOME writes HOME again and the
                // destination does not change.
                setCurrentDestination(currentDestination, AppDestination.HOME)
            }
        }
    }

    /*
     * Chooses between a splash screen and a modal navigation drawer wrapped around the main content,
     * passing many hoisted state holders down as parameters. DrawerSection reads their current values,
     * builds remembered callbacks and hands both to AppDrawerContent. Those callbacks lead to private
     * handlers that gate post creation, close the drawer from a coroutine and forward logout, language
     * and dark-mode changes to sessionManager. The handlers change the UI only by writing into the
     * MutableState objects passed in, which makes Compose recompose the readers.
     */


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
        openPublicProfile: (String, String, String?) -> Unit,
        ideas: State<List<SourcingIdea>>,
        userPosts: State<List<SourcingIdea>>,
        pendingIdeas: State<List<SourcingIdea>>,
        blogs: State<List<BlogItem>>,
        userBlogs: State<List<BlogItem>>,
        pendingBlogs: State<List<BlogItem>>,
        communityQuestions: State<List<com.example.core.model.CommunityQuestion>>,
        likedIdeaIds: State<Set<String>>,
        likedBlogIds: State<Set<String>>,
        savedIdeaIds: State<Set<String>>,
        selectedIdea: MutableState<SourcingIdea?>,
        selectedBlog: MutableState<BlogItem?>,
        exploreDistrictFilter: MutableState<String?>,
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
        if (readShowSplashScreen(showSplashScreen)) {
            SplashScreen(readDarkMode(isDarkMode))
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
                MainScaffold(
                    showAuthDialog, currentDestination, unreadNotificationCount,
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
        val profile = readCurrentUser(currentUser)
        val appLanguage = readLanguage(language)
        val isDark = readDarkMode(isDarkMode)
        val destination = readCurrentDestination(currentDestination)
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
            if (readCurrentUser(currentUser) == null) {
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
        coroutineScope.launch { closeDrawerFromMenu(drawerState) }
        setShowAuthDialog(showAuthDialog, true)
    }

    private fun onLogout(activity: MainActivity) {
        // Only the session is touched; any change to the screen must come through state that the
        // screens read from elsewhere.
        activity.sessionManager.logout()
    }

    private fun onToggleLanguage(activity: MainActivity, language: State<AppLanguage>) {
        // BN switches to EN and any other value switches to BN, so a value outside these two
        // always ends up as BN.
        val newLang = if (readLanguage(language) == AppLanguage.BN) AppLanguage.EN else AppLanguage.BN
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
        coroutineScope.launch { closeDrawerAfterNavigation(drawerState) }
    }

    /*
     * Builds the activity's main screen from state owned by the caller. MainScaffold receives many
     * State and MutableState holders and passes them to the top bar, bottom bar and body. The
     * callbacks it hands down only write back into those holders, for example setting
     * currentDestination or setting showAuthDialog to true. A notification banner sits above the
     * scaffold in a shared Box, and three dialogs are composed after that Box, each shown only while
     * its own state value allows it. Navigation is an AppDestination held in currentDestination, so any child
     * that writes to it makes the body recompose for the new destination.
     */
    /**
     * Inside MainScaffold, `this` and this@MainActivity both refer to this activity instance. It is
     * passed as `activity` to the bars, body and banner, as the context for GoogleSignInHelper, and as
     * a remember key for the dialog callbacks.
     */

    // Main screen: scaffold with top bar, bottom bar and body, the notification banner,
    // and the auth, blocked-user and post-success dialogs.
    @Composable
    private fun MainScaffold(
        showAuthDialog: MutableState<Boolean>,
        currentDestination: MutableState<AppDestination>,
        unreadNotificationCount: Int,
        coroutineScope: CoroutineScope,
        drawerState: DrawerState,
        language: State<AppLanguage>,
        currentUser: State<UserProfile?>,
        isDarkMode: State<Boolean>,
        blockedDialogReason: MutableState<String?>,
        openPublicProfile: (String, String, String?) -> Unit,
        ideas: State<List<SourcingIdea>>,
        userPosts: State<List<SourcingIdea>>,
        pendingIdeas: State<List<SourcingIdea>>,
        blogs: State<List<BlogItem>>,
        userBlogs: State<List<BlogItem>>,
        pendingBlogs: State<List<BlogItem>>,
        communityQuestions: State<List<com.example.core.model.CommunityQuestion>>,
        likedIdeaIds: State<Set<String>>,
        likedBlogIds: State<Set<String>>,
        savedIdeaIds: State<Set<String>>,
        selectedIdea: MutableState<SourcingIdea?>,
        selectedBlog: MutableState<BlogItem?>,
        exploreDistrictFilter: MutableState<String?>,
        showPostSuccessDialog: MutableState<Boolean>,
        notifications: State<List<com.example.core.model.AppNotification>>,
        selectedQuestion: MutableState<com.example.core.model.CommunityQuestion?>,
        dislikedIdeaIds: State<Set<String>>,
        upvotedQuestionIds: State<List<String>>,
        selectedProfileUserId: MutableState<String?>,
        selectedProfileUserName: MutableState<String>,
        selectedProfileUserAvatar: MutableState<String?>,
        previousDestinationBeforeProfile: MutableState<AppDestination>,
        latestBannerNotification: State<AppNotification?>
    ) {
        // The Box lets the banner overlay the whole Scaffold instead of taking layout space inside
        // it. TopStart is only the default alignment for the children, and the banner overrides it
        // with TopCenter.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            Scaffold(
                topBar = {
                    AppTopBarSection(
                        currentDestinationState = currentDestination,
                        languageState = language,
                        isDarkModeState = isDarkMode,
                        unreadNotificationCount = unreadNotificationCount,
                        coroutineScope = coroutineScope,
                        drawerState = drawerState,
                        currentUserState = currentUser,
                        showAuthDialogState = showAuthDialog,
                        blockedDialogReasonState = blockedDialogReason
                    )
                },
                bottomBar = {
                    AppBottomBarSection(
                        currentDestinationState = currentDestination,
                        languageState = language,
                        currentUserState = currentUser,
                        showAuthDialogState = showAuthDialog,
                        blockedDialogReasonState = blockedDialogReason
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
            val currentBanner = readLatestBannerNotification(latestBannerNotification)
            // Visibility follows only whether the current banner value is non-null. The offset
            // functions receive the banner's full height, so a height of 80px gives a start of -80,
            // meaning it slides down from above the top edge and later slides back up the same
            // way. negateStart and negateEnd are members, so the references stay stable. zIndex(99f)
            // draws the banner above the Scaffold, and statusBarsPadding keeps it below the status
            // bar.
            AnimatedVisibility(
                visible = currentBanner != null,
                enter = slideInVertically(initialOffsetY = ::negateStart) + fadeIn(),
                exit = slideOutVertically(targetOffsetY = ::negateEnd) + fadeOut(),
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
                AnimatedBanner(
                    latestBannerNotification = latestBannerNotification,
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
                    currentDestination = currentDestination,
                    animatedVisibilityScope = this
                )
            }
        }

        // The remember has no key, so one helper instance lives as long as MainScaffold stays in
        // composition. That same instance builds the OAuth URL and is passed to the token and URL
        // handlers below. Without remember, every recomposition would create a new helper.
        val googleSignInHelper = remember { GoogleSignInHelper(this@MainActivity) }

        // Auth Dialog
        if (readShowAuthDialog(showAuthDialog)) {
            // The language value is read only inside this branch, so it is not read for the dialog
            // while the dialog is hidden.
            // Each sign-in handler signs in through the repository, then opens MY_POSTS through the
            // currentDestination holder. authUrl is not remembered, so
            // buildGoogleOAuthUrl runs again on every recomposition of this branch while the
            // dialog is shown.
            AuthDialog(
                language = readLanguage(language),
                onDismissRequest = remember(showAuthDialog) { { closeAuthDialog(showAuthDialog) } },
                onLogin = { e, p -> loginAndOpenMyPosts(this, e, p, currentDestination) },
                onRegister = { n, e, p, d, v -> registerAndOpenMyPosts(this, n, e, p, d, v, currentDestination) },
                onGoogleSignIn = { googleSignInAndOpenMyPosts(this, googleSignInHelper, currentDestination) },
                onGoogleDirectSignIn = { e, n -> googleLoginAndOpenMyPosts(this, e, n, currentDestination) },
                onGoogleIdTokenSignIn = { t -> signInWithGoogle(t, googleSignInHelper, currentDestination) },
                authUrl = googleSignInHelper.buildGoogleOAuthUrl()
            )
        }

        // Blocked Dialog
        val currentReason = readBlockedDialogReason(blockedDialogReason)
        // A null reason means no dialog is shown. Any non-null string shows UserBlockedDialog with
        // that text as its reason.
        if (currentReason != null) {
            // The language value is read here only while a block reason is present.
            // The dismiss lambda is remembered with only the activity as its key. It passes the
            // reason holder to dismissBlockedDialog.
            UserBlockedDialog(
                reason = currentReason,
                language = readLanguage(language),
                onDismissRequest = remember(this) { { dismissBlockedDialog(blockedDialogReason) } }
            )
        }

        // Post Success Dialog
        if (readShowPostSuccessDialog(showPostSuccessDialog)) {
            // The language value is read only while the post-success dialog is shown.
            // The dismiss lambda is remembered with the currentDestination holder as its key. It
            // passes both that holder and showPostSuccessDialog to closePostSuccessDialog.
            PostSuccessDialog(
                language = readLanguage(language),
                onDismissRequest = remember(currentDestination) { { closePostSuccessDialog(showPostSuccessDialog, currentDestination) } }
            )
        }
    }

    /**
     * Shows the screen of the current destination inside the scaffold's padding. Each screen is
     * routed by its own branch; destinations without one show nothing.
     */
    @Composable
    private fun BodyContent(
        currentDestination: MutableState<AppDestination>,
        language: State<AppLanguage>,
        onSetCurrentDestination: (AppDestination) -> Unit,
        coroutineScope: CoroutineScope,
        activity: MainActivity,
        ideas: State<List<SourcingIdea>>,
        userPosts: State<List<SourcingIdea>>,
        pendingIdeas: State<List<SourcingIdea>>,
        blogs: State<List<BlogItem>>,
        userBlogs: State<List<BlogItem>>,
        pendingBlogs: State<List<BlogItem>>,
        communityQuestions: State<List<CommunityQuestion>>,
        isDarkMode: State<Boolean>,
        likedIdeaIds: State<Set<String>>,
        dislikedIdeaIds: State<Set<String>>,
        likedBlogIds: State<Set<String>>,
        savedIdeaIds: State<Set<String>>,
        upvotedQuestionIds: State<List<String>>,
        selectedIdea: MutableState<SourcingIdea?>,
        selectedBlog: MutableState<BlogItem?>,
        selectedQuestion: MutableState<CommunityQuestion?>,
        exploreDistrictFilter: MutableState<String?>,
        currentUser: State<UserProfile?>,
        blockedDialogReason: MutableState<String?>,
        showAuthDialog: MutableState<Boolean>,
        showPostSuccessDialog: MutableState<Boolean>,
        onOpenPublicProfile: (String, String, String?) -> Unit,
        notifications: State<List<AppNotification>>,
        selectedProfileUserId: MutableState<String?>,
        selectedProfileUserName: MutableState<String>,
        selectedProfileUserAvatar: MutableState<String?>,
        previousDestinationBeforeProfile: MutableState<AppDestination>,
        paddingValues: PaddingValues
    ) {
        Box(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
            when (readCurrentDestination(currentDestination)) {
                AppDestination.CREATE_POST -> com.example.ui.screens.CreatePostScreen(
                    lang = language.value,
                    currentUser = currentUser.value,
                    onSubmitIdea = { t, c, ds, dv, a, l, wMin, wMax, rMin, rMax, u, d, img -> submitSourcingIdea(t, c, ds, dv, a, l, wMin, wMax, rMin, rMax, u, d, img) },
                    onSubmitBlog = { t, s, c, at, e, b, cover -> submitBlog(t, s, c, at, e, b, cover) },
                    onSuccess = { showPostSuccess(showPostSuccessDialog) },
                    onBlocked = { showBlockedReason(it, blockedDialogReason) },
                    onAuthRequired = { requestAuth(showAuthDialog) },
                    onNavigate = { navigateTo(it, currentDestination) }
                )
                AppDestination.MY_POSTS -> com.example.ui.screens.UserDashboardScreen(
                    user = currentUser.value,
                    lang = language.value,
                    myIdeas = userPosts.value,
                    myBlogs = userBlogs.value,
                    pendingIdeas = pendingIdeas.value,
                    pendingBlogs = pendingBlogs.value,
                    likedIdeaIds = likedIdeaIds.value,
                    savedIdeaIds = savedIdeaIds.value,
                    onNavigate = { handleDestinationRequestFromTabs(it, currentUser, showAuthDialog, currentDestination, language, blockedDialogReason) },
                    onIdeaClick = { openIdeaDetailFromDashboard(it, selectedIdea, currentDestination) },
                    onBlogClick = { openBlogDetailFromDashboard(it, selectedBlog, currentDestination) },
                    onLikeIdea = { onIdeaLiked(coroutineScope, currentUser, showAuthDialog, language, blockedDialogReason, it) },
                    onBookmarkIdea = { onIdeaBookmarkToggled(it) },
                    onUpdatePost = { id, t, w, r, u, d, a, l -> onPostUpdated(coroutineScope, currentUser, language, blockedDialogReason, id, t, w, r, u, d, a, l) },
                    onDeletePost = { onPostRemoved(coroutineScope, currentUser, language, blockedDialogReason, it) },
                    onDeleteBlog = { onBlogRemoved(coroutineScope, currentUser, language, blockedDialogReason, it) },
                    onApproveIdea = { onIdeaApproved(coroutineScope, it) },
                    onRejectIdea = { id, r -> onIdeaRejected(coroutineScope, id, r) },
                    onApproveBlog = { onBlogApproved(coroutineScope, it) },
                    onRejectBlog = { slug, r -> onBlogRejected(coroutineScope, slug, r) },
                    onSaveProfile = { n, b, ds, dv, a, p, av -> onProfileSaved(coroutineScope, n, b, ds, dv, a, p, av) },
                    onMarkAllNotificationsRead = { onAllNotificationsRead() },
                    onLoginClick = { onAuthRequired(showAuthDialog) },
                    onLogout = { onLogout(activity); goHome(currentDestination) }
                )
                AppDestination.HOME -> com.example.ui.screens.HomeScreen(
                    lang = readLanguage(language), isDarkMode = readDarkMode(isDarkMode), currentUser = readCurrentUser(currentUser),
                    ideas = readIdeas(ideas), blogs = readBlogs(blogs), likedIdeaIds = readLikedIdeaIds(likedIdeaIds),
                    savedIdeaIds = readSavedIdeaIds(savedIdeaIds), likedBlogIds = readLikedBlogIds(likedBlogIds),
                    onNavigate = { handleDestinationRequest(it, currentUser, showAuthDialog, currentDestination, language, blockedDialogReason) },
                    onIdeaClick = { openIdeaDetail(it, selectedIdea, currentDestination) },
                    onBlogClick = { openBlogDetail(it, selectedBlog, currentDestination) },
                    onLikeIdea = { likeIdeaWithAuth(it, currentUser, showAuthDialog, language, blockedDialogReason, coroutineScope) },
                    onLikeBlog = { likeBlogWithAuth(it, currentUser, showAuthDialog, language, blockedDialogReason, coroutineScope) },
                    onBookmarkIdea = { toggleIdeaBookmark(it) },
                    onDistrictFilter = { selectExploreDistrict(it, exploreDistrictFilter, currentDestination) },
                    onAuthorClick = onOpenPublicProfile,
                    onLoginClick = { requestAuthHome(showAuthDialog) }
                )
                // The district filter only seeds Explore's own state, so a new filter starts it anew.
                AppDestination.EXPLORE -> androidx.compose.runtime.key(readExploreDistrictFilter(exploreDistrictFilter)) {
                    com.example.ui.screens.ExploreScreen(
                        readIdeas(ideas), readLanguage(language), readLikedIdeaIds(likedIdeaIds), readSavedIdeaIds(savedIdeaIds), readExploreDistrictFilter(exploreDistrictFilter),
                        onIdeaClick = { openIdeaDetailFromExplore(it, selectedIdea, currentDestination) },
                        onLikeIdea = { likeIdeaWithAuthFromExplore(it, currentUser, showAuthDialog, language, blockedDialogReason, coroutineScope) },
                        onBookmarkIdea = { toggleIdeaBookmarkFromExplore(it) },
                        onAuthorClick = onOpenPublicProfile
                    )
                }
                AppDestination.SAVED -> com.example.ui.screens.SavedIdeasScreen(
                    (readIdeas(ideas) + readUserPosts(userPosts)).distinctBy { it.displayId }, readSavedIdeaIds(savedIdeaIds), readLanguage(language), readLikedIdeaIds(likedIdeaIds),
                    onIdeaClick = { onIdeaOpened(selectedIdea, currentDestination, it) },
                    onLikeIdea = { onSavedIdeaLiked(coroutineScope, currentUser, showAuthDialog, language, blockedDialogReason, it) },
                    onBookmarkIdea = { onIdeaBookmarkToggledFromDetail(it) }
                )
                AppDestination.IDEA_DETAIL -> {
                    val selected = readSelectedIdea(selectedIdea)
                    if (selected == null) {
                        LaunchedEffect(Unit) { navigateBack(currentDestination, selectedIdea, selectedBlog, selectedQuestion, previousDestinationBeforeProfile) }
                    } else {
                        // The repository updates its lists after each action, so the screen shows their copy of the idea.
                        val idea = (readIdeas(ideas) + readUserPosts(userPosts) + readPendingIdeas(pendingIdeas))
                            .firstOrNull { it.displayId == selected.displayId } ?: selected
                        com.example.ui.screens.IdeaDetailScreen(
                            idea = idea, lang = readLanguage(language), currentUser = readCurrentUser(currentUser),
                            isLiked = idea.displayId in readLikedIdeaIds(likedIdeaIds), isDisliked = idea.displayId in readDislikedIdeaIds(dislikedIdeaIds),
                            isBookmarked = idea.displayId in readSavedIdeaIds(savedIdeaIds),
                            relatedIdeas = readIdeas(ideas).filter { it.category == idea.category && it.displayId != idea.displayId }.take(5),
                            onBack = { onExploreRequested(selectedIdea, currentDestination) },
                            onToggleLike = { likeActiveIdea(idea, currentUser, showAuthDialog, language, blockedDialogReason) },
                            onToggleDislike = { dislikeActiveIdea(idea, currentUser, showAuthDialog, language, blockedDialogReason) },
                            onBookmark = { onActiveIdeaBookmarkToggled(idea) },
                            onAddComment = { addCommentSuspend(idea, currentUser, showAuthDialog, language, blockedDialogReason, it) },
                            onReplyComment = { p, a, n, t -> addReplyCommentSuspend(idea, currentUser, showAuthDialog, language, blockedDialogReason, p, a, n, t) },
                            onDeleteComment = { deleteCommentSuspend(idea, currentUser, language, blockedDialogReason, it) },
                            onLikeComment = { toggleCommentLikeSuspend(idea, currentUser, showAuthDialog, language, blockedDialogReason, it) },
                            onIdeaClick = { onIdeaSelected(selectedIdea, it) },
                            onAuthorClick = onOpenPublicProfile,
                            onRefresh = { fetchIdeaDetailSuspend(idea) }
                        )
                    }
                }
                AppDestination.NOTIFICATIONS -> NotificationScreen(
                    notifications = notifications.value,
                    lang = language.value,
                    onBack = { goHome(currentDestination) },
                    onNotificationClick = { onNotificationClicked(ideas, userPosts, pendingIdeas, selectedIdea, currentDestination, blogs, userBlogs, pendingBlogs, selectedBlog, communityQuestions, selectedQuestion, blockedDialogReason, it) },
                    onMarkAllRead = { onMarkAllNotificationsReadFromMenu() },
                    onClearAll = { onClearAllNotifications() }
                )
                AppDestination.PUBLIC_PROFILE -> PublicProfileScreen(
                    repository = repository,
                    userId = selectedProfileUserId.value.orEmpty(),
                    fallbackName = selectedProfileUserName.value,
                    fallbackAvatar = selectedProfileUserAvatar.value,
                    lang = language.value,
                    currentUser = currentUser.value,
                    likedIdeaIds = likedIdeaIds.value,
                    savedIdeaIds = savedIdeaIds.value,
                    onBack = { returnFromProfile(previousDestinationBeforeProfile, currentDestination) },
                    onIdeaClick = { openIdea(selectedIdea, currentDestination, it) },
                    onBlogClick = { openBlog(selectedBlog, currentDestination, it) },
                    onLikeIdea = { onProfileIdeaLiked(coroutineScope, currentUser, showAuthDialog, language, blockedDialogReason, activity, it) },
                    onBookmarkIdea = { if (currentUser.value == null) requestAuthBookmark(showAuthDialog) else toggleBookmark(activity, it) },
                    onRequireAuth = { onAuthRequired(showAuthDialog) }
                )
                AppDestination.AI_ADVISOR -> AiAdvisorScreen(language.value) { b, dv, ds, c -> activity.getAiAdvisorPlan(b, dv, ds, c) }
                AppDestination.PROFIT_CALCULATOR -> ProfitCalculatorScreen(language.value)
                AppDestination.ANALYTICS -> AnalyticsScreen(
                    ideas = ideas.value,
                    blogs = blogs.value,
                    lang = language.value,
                    onDistrictFilter = { setExploreDistrictFilter(exploreDistrictFilter, it) },
                    onNavigate = { navigateFromTabs(it, currentDestination) }
                )
                AppDestination.ABOUT -> AboutScreen(language.value) { handleDestinationRequest(it, currentUser, showAuthDialog, currentDestination, language, blockedDialogReason) }
                AppDestination.BLOG -> com.example.ui.screens.BlogScreen(
                    blogs = blogs.value, lang = language.value, likedBlogIds = likedBlogIds.value,
                    onBlogClick = { openBlogDetailFromExplore(it, selectedBlog, currentDestination) },
                    onLikeBlog = { likeBlogWithAuthFromExplore(it, currentUser, showAuthDialog, language, blockedDialogReason, coroutineScope) },
                    onWriteBlog = {
                        if (currentUser.value == null) requestAuthBlogs(showAuthDialog)
                        else handleDestinationRequest(AppDestination.CREATE_POST, currentUser, showAuthDialog, currentDestination, language, blockedDialogReason)
                    }
                )
                AppDestination.BLOG_DETAIL -> selectedBlog.value?.let { sel ->
                    // The selection is not refreshed when the repository changes, so the fresh copy is read.
                    // A list refresh brings no comments, so the last ones loaded stay until a load brings others.
                    val fresh = (blogs.value + userBlogs.value).find { it.effectiveSlug == sel.effectiveSlug } ?: sel
                    val comments = remember(sel.effectiveSlug) { mutableStateOf(fresh.comments) }
                    if (fresh.comments.isNotEmpty() || fresh.commentsCount == 0) comments.value = fresh.comments
                    val blog = fresh.copy(comments = comments.value)
                    com.example.ui.screens.BlogDetailScreen(
                        blog = blog, lang = language.value, currentUser = currentUser.value,
                        isLiked = blog.effectiveSlug in likedBlogIds.value,
                        onBack = { backToBlogList(selectedBlog, currentDestination) },
                        onLikeClick = { toggleBlogReaction(activity, blog, currentUser, showAuthDialog, language, blockedDialogReason) },
                        onAddComment = { addBlogComment(activity, blog, currentUser, showAuthDialog, language, blockedDialogReason, it) },
                        onReplyComment = { p, a, n, t -> addBlogReply(activity, blog, currentUser, showAuthDialog, language, blockedDialogReason, p, a, n, t) },
                        onDeleteComment = { deleteBlogComment(activity, blog, currentUser, language, blockedDialogReason, it) },
                        onLikeComment = { toggleCommentLike(activity, blog, currentUser, showAuthDialog, language, blockedDialogReason, it) },
                        onAuthorClick = { id, n, a -> onOpenPublicProfile(id, n, a.orEmpty()) },
                        onRefresh = { FetchBlogDetailTask(activity, blog)() }
                    )
                }
                AppDestination.COMMUNITY -> com.example.ui.screens.CommunityScreen(
                    questions = communityQuestions.value, lang = language.value, currentUser = currentUser.value,
                    upvotedQuestionIds = upvotedQuestionIds.value.toSet(),
                    onQuestionClick = { openQuestion(selectedQuestion, currentDestination, it) },
                    onUpvote = { UpvoteQuestionTask(activity, currentUser, showAuthDialog, language, blockedDialogReason)(it) },
                    onCreateQuestion = { t, d, di, b, c -> CreateQuestionTask(activity, currentUser, showAuthDialog, language, blockedDialogReason)(t, d, di, b, c) },
                    onAuthorClick = { id, n, a -> onOpenPublicProfile(id, n, a.orEmpty()) },
                    onBack = { goHome(currentDestination) },
                    onRequireAuth = { requestAuthQuestions(showAuthDialog) }
                )
                AppDestination.COMMUNITY_DETAIL -> selectedQuestion.value?.let { sel ->
                    // The fresh copy is read, as for the blog. The list replies carry no answers, so they
                    // come from the question's detail, loaded on opening and when its answer count changes.
                    val q = communityQuestions.value.find { it.displayId == sel.displayId } ?: sel
                    val detail = remember(q.displayId) { mutableStateOf<CommunityQuestion?>(null) }
                    LaunchedEffect(q.displayId, q.effectiveAnswersCount) { repository.fetchCommunityQuestionDetail(q.displayId)?.let { detail.value = it } }
                    com.example.ui.screens.CommunityDetailScreen(
                        question = if (q.answers.isEmpty()) q.copy(answers = detail.value?.answers.orEmpty()) else q,
                        lang = language.value, currentUser = currentUser.value,
                        isUpvoted = q.displayId in upvotedQuestionIds.value,
                        onBack = { backToCommunity(selectedQuestion, currentDestination) },
                        onUpvote = { UpvoteActiveQuestionTask(activity, q, currentUser, showAuthDialog, language, blockedDialogReason)() },
                        onAddAnswer = { AddCommunityAnswerTask(activity, q, currentUser, showAuthDialog, language, blockedDialogReason)(it) },
                        onAuthorClick = { id, n, a -> onOpenPublicProfile(id, n, a.orEmpty()) },
                        onRequireAuth = { requestAuthCommunity(showAuthDialog) }
                    )
                }
                else -> {}
            }
        }
    }

    /*
     * Builds the main screen's top bar and bottom navigation bar and connects their clicks to Compose
     * state passed in by the caller. Each section reads that state to render and writes to it from
     * remembered handlers. Destination changes go into currentDestinationState, a missing user sets
     * showAuthDialogState, and language and dark-mode changes go through sessionManager. Both bars
     * gate post creation the same way: with no user the auth dialog is shown; otherwise
     * checkNotBlockedOrAlert must return true before the destination changes.
     */
    // Top bar and bottom navigation bar of the main screen, with their click handlers.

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
            { coroutineScope.launch { openDrawer(drawerState) }; Unit }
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
                // A null user only raises the auth dialog, and the destination stays unchanged.
                if (currentUserState.value == null) {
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
                            currentUserState,
                            languageState,
                            blockedDialogReasonState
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

    /*
     * Turns main-screen actions into Compose state changes: each callback writes a selected item, a
     * destination, an explore filter or a dialog flag into MutableState holders that the caller owns
     * and passes in. Actions that open or act on content under a signed-in account share one gate.
     * With no current user, the auth dialog is raised. A blocked user is stopped by
     * checkNotBlockedOrAlert. Only after both checks is the suspend action launched on the caller's
     * CoroutineScope. Notification taps are first marked read in the repository, then resolved against
     * the loaded lists into a detail screen or a dialog.
     */

    private fun handleDestinationRequest(
        dest: AppDestination,
        currentUser: State<UserProfile?>,
        showAuthDialog: MutableState<Boolean>,
        currentDestination: MutableState<AppDestination>,
        language: State<AppLanguage>,
        blockedDialogReason: MutableState<String?>
    ) {
        // Only CREATE_POST is gated. Every other destination is set directly, with no sign-in
        // check.
        if (dest == AppDestination.CREATE_POST) {
            if (readCurrentUser(currentUser) == null) {
                // Not signed in: ask to sign in first
                setShowAuthDialog(showAuthDialog, true)
            } else {
                // Signed in: only blocked users are stopped
                if (checkNotBlockedOrAlert(currentUser, language, blockedDialogReason)) {
                    // Reached only when the check returns true. On false the current destination
                    // is left unchanged.
                    setCurrentDestination(currentDestination, dest)
                }
            }
        } else {
            setCurrentDestination(currentDestination, dest)
        }
    }

    private fun openIdeaDetail(
        idea: SourcingIdea,
        selectedIdea: MutableState<SourcingIdea?>,
        currentDestination: MutableState<AppDestination>
    ) {
        // The selection is written before the destination, so the detail screen is never switched
        // to while still holding the previous idea.
        setSelectedIdea(selectedIdea, idea)
        setCurrentDestination(currentDestination, AppDestination.IDEA_DETAIL)
    }

    private fun openBlogDetail(
        item: BlogItem,
        selectedBlog: MutableState<BlogItem?>,
        currentDestination: MutableState<AppDestination>
    ) {
        setSelectedBlog(selectedBlog, item)
        setCurrentDestination(currentDestination, AppDestination.BLOG_DETAIL)
    }

    /**
     * Both checks run synchronously on the calling thread. Only the repository-facing action is
     * suspended, and it is skipped entirely when either check fails.
     */
    private fun likeIdeaWithAuth(
        id: String,
        currentUser: State<UserProfile?>,
        showAuthDialog: MutableState<Boolean>,
        language: State<AppLanguage>,
        blockedDialogReason: MutableState<String?>,
        scope: CoroutineScope
    ) {
        if (readCurrentUser(currentUser) == null) {
            setShowAuthDialog(showAuthDialog, true)
        } else {
            if (checkNotBlockedOrAlert(currentUser, language, blockedDialogReason)) {
                // The action's lifetime is bound to the given scope. Cancelling that scope cancels
                // an action still in flight. blockedDialogReason is passed along so the action can
                // surface a block itself.
                scope.launch {
                    reactToIdea(id, blockedDialogReason)
                }
            }
        }
    }

    /**
     * Follows the same sign-in-then-block gate as likeIdeaWithAuth. slugOrId is forwarded
     * untouched, so the action decides how to interpret it.
     */
    private fun likeBlogWithAuth(
        slugOrId: String,
        currentUser: State<UserProfile?>,
        showAuthDialog: MutableState<Boolean>,
        language: State<AppLanguage>,
        blockedDialogReason: MutableState<String?>,
        scope: CoroutineScope
    ) {
        if (readCurrentUser(currentUser) == null) {
            setShowAuthDialog(showAuthDialog, true)
        } else {
            if (checkNotBlockedOrAlert(currentUser, language, blockedDialogReason)) {
                scope.launch {
                    toggleBlogReactionOrShowError(slugOrId, blockedDialogReason)
                }
            }
        }
    }

    /**
     * There is no sign-in or block check here, which the like actions have; the toggle goes straight
     * to the repository by id.
     */
    private fun toggleIdeaBookmark(id: String) { repository.toggleBookmark(id) }

    private fun selectExploreDistrict(
        district: String,
        exploreDistrictFilter: MutableState<String?>,
        currentDestination: MutableState<AppDestination>
    ) {
        // The filter is set before switching to EXPLORE, so that screen opens already filtered to
        // the chosen district.
        setExploreDistrictFilter(exploreDistrictFilter, district)
        setCurrentDestination(currentDestination, AppDestination.EXPLORE)
    }

    /**
     * Performs the same two state writes, in the same order, as openIdeaDetail.
     */
    private fun openIdeaDetailFromExplore(
        idea: SourcingIdea,
        selectedIdea: MutableState<SourcingIdea?>,
        currentDestination: MutableState<AppDestination>
    ) {
        setSelectedIdea(selectedIdea, idea)
        setCurrentDestination(currentDestination, AppDestination.IDEA_DETAIL)
    }

    /**
     * Shares the gate of likeIdeaWithAuth and differs only in the suspend action it launches.
     */
    private fun likeIdeaWithAuthFromExplore(
        id: String,
        currentUser: State<UserProfile?>,
        showAuthDialog: MutableState<Boolean>,
        language: State<AppLanguage>,
        blockedDialogReason: MutableState<String?>,
        scope: CoroutineScope
    ) {
        if (readCurrentUser(currentUser) == null) {
            setShowAuthDialog(showAuthDialog, true)
        } else if (checkNotBlockedOrAlert(currentUser, language, blockedDialogReason)) {
            scope.launch {
                reactToIdeaFromExplore(id, blockedDialogReason)
            }
        }
    }

    private fun toggleIdeaBookmarkFromExplore(id: String) {
        // Calls the same repository method as toggleIdeaBookmark, with no gate.
        repository.toggleBookmark(id)
    }

    private fun requestAuth(showAuthDialog: MutableState<Boolean>) {
        // This is unconditional: the dialog is raised whether or not a user is already signed in.
        setShowAuthDialog(showAuthDialog, true)
    }

    private fun showPostSuccess(showPostSuccessDialog: MutableState<Boolean>) {
        // Only sets the flag to true; clearing it is left to whoever observes the dialog state.
        setShowPostSuccessDialog(showPostSuccessDialog, true)
    }

    private fun showBlockedReason(reason: String, blockedDialogReason: MutableState<String?>) {
        // The reason string is stored as given and replaces any reason already held.
        setBlockedDialogReason(blockedDialogReason, reason)
    }

    private fun navigateTo(
        dest: AppDestination,
        currentDestination: MutableState<AppDestination>
    ) {
        // Applies no CREATE_POST gate, unlike handleDestinationRequest.
        setCurrentDestination(currentDestination, dest)
    }

    private fun openBlogDetailFromExplore(
        item: BlogItem,
        selectedBlog: MutableState<BlogItem?>,
        currentDestination: MutableState<AppDestination>
    ) {
        // Selection is written first, then BLOG_DETAIL, as in openBlogDetail.
        setSelectedBlog(selectedBlog, item)
        setCurrentDestination(currentDestination, AppDestination.BLOG_DETAIL)
    }

    /**
     * Same gate as likeBlogWithAuth, launching the explore variant of the blog action instead.
     */
    private fun likeBlogWithAuthFromExplore(
        slugOrId: String,
        currentUser: State<UserProfile?>,
        showAuthDialog: MutableState<Boolean>,
        language: State<AppLanguage>,
        blockedDialogReason: MutableState<String?>,
        scope: CoroutineScope
    ) {
        if (readCurrentUser(currentUser) == null) {
            setShowAuthDialog(showAuthDialog, true)
        } else if (checkNotBlockedOrAlert(currentUser, language, blockedDialogReason)) {
            scope.launch {
                ToggleBlogReactionTask(this@MainActivity, slugOrId, blockedDialogReason)()
            }
        }
    }

    private fun navigateFromTabs(
        dest: AppDestination,
        currentDestination: MutableState<AppDestination>
    ) {
        // Sets the destination directly, with no gate for any destination.
        setCurrentDestination(currentDestination, dest)
    }

    private fun handleDestinationRequestFromTabs(
        dest: AppDestination,
        currentUser: State<UserProfile?>,
        showAuthDialog: MutableState<Boolean>,
        currentDestination: MutableState<AppDestination>,
        language: State<AppLanguage>,
        blockedDialogReason: MutableState<String?>
    ) {
        // Same rule as handleDestinationRequest: only CREATE_POST needs a signed-in, unblocked
        // user.
        if (dest == AppDestination.CREATE_POST) {
            if (readCurrentUser(currentUser) == null) {
                setShowAuthDialog(showAuthDialog, true)
            } else if (checkNotBlockedOrAlert(currentUser, language, blockedDialogReason)) {
                setCurrentDestination(currentDestination, dest)
            }
        } else {
            setCurrentDestination(currentDestination, dest)
        }
    }

    private fun openIdeaDetailFromDashboard(
        idea: SourcingIdea,
        selectedIdea: MutableState<SourcingIdea?>,
        currentDestination: MutableState<AppDestination>
    ) {
        // Same writes and order as openIdeaDetail.
        setSelectedIdea(selectedIdea, idea)
        setCurrentDestination(currentDestination, AppDestination.IDEA_DETAIL)
    }

    private fun openBlogDetailFromDashboard(
        item: BlogItem,
        selectedBlog: MutableState<BlogItem?>,
        currentDestination: MutableState<AppDestination>
    ) {
        // Same writes and order as openBlogDetail.
        setSelectedBlog(selectedBlog, item)
        setCurrentDestination(currentDestination, AppDestination.BLOG_DETAIL)
    }


    /*
     * Turns screen events into repository calls, session logout and navigation by writing to Compose
     * state holders. Only the repository and session manager are stored on the activity. Every other
     * piece of UI state comes in as a parameter to each handler, which reads or writes it. Actions
     * that need a signed-in, unblocked user first pass a check on the current user and the blocking
     * gate, and only then launch their suspending work in the caller's coroutine scope. Navigation
     * writes the chosen item into its selection state before changing the destination, so the detail
     * screen finds its item already set.
     */


    /**
     * A missing user only opens the sign-in dialog. A signed-in user must also pass the block gate
     * before the idea request is launched.
     */
    private fun onIdeaLiked(
        coroutineScope: CoroutineScope,
        currentUser: State<UserProfile?>,
        showAuthDialog: MutableState<Boolean>,
        language: State<AppLanguage>,
        blockedDialogReason: MutableState<String?>,
        ideaId: String
    ) {
        if (readCurrentUser(currentUser) == null) {
            setShowAuthDialog(showAuthDialog, true)
        } else if (checkNotBlockedOrAlert(currentUser, language, blockedDialogReason)) {
            // The request runs in the caller's scope, so cancelling that scope also cancels a
            // pending request.
            coroutineScope.launch {
                toggleIdeaReaction(ideaId, blockedDialogReason)
            }
        }
    }

    /**
     * Toggles the bookmark at once, without the sign-in or block check of the like handler
     * above.
     */
    private fun onIdeaBookmarkToggled(ideaId: String) {
        repository.toggleBookmark(ideaId)
    }

    /**
     * Unlike the idea handlers, this one has no null-user check and relies only on the block gate.
     * The post fields go to updatePost exactly as received, along with the dialog state.
     */
    private fun onPostUpdated(
        coroutineScope: CoroutineScope,
        currentUser: State<UserProfile?>,
        language: State<AppLanguage>,
        blockedDialogReason: MutableState<String?>,
        postId: String,
        title: String,
        wholesalePrice: Double,
        retailPrice: Double,
        unit: String,
        desc: String,
        area: String,
        loc: String
    ) {
        if (checkNotBlockedOrAlert(currentUser, language, blockedDialogReason)) {
            coroutineScope.launch {
                updatePost(
                    postId, title, wholesalePrice, retailPrice,
                    unit, desc, area, loc,
                    blockedDialogReason
                )
            }
        }
    }

    /**
     * Uses the same gate-then-launch pattern as post submission, keyed by the post id.
     */
    private fun onPostRemoved(
        coroutineScope: CoroutineScope,
        currentUser: State<UserProfile?>,
        language: State<AppLanguage>,
        blockedDialogReason: MutableState<String?>,
        postId: String
    ) {
        if (checkNotBlockedOrAlert(currentUser, language, blockedDialogReason)) {
            coroutineScope.launch {
                deletePost(postId, blockedDialogReason)
            }
        }
    }

    private fun onBlogRemoved(
        coroutineScope: CoroutineScope,
        currentUser: State<UserProfile?>,
        language: State<AppLanguage>,
        blockedDialogReason: MutableState<String?>,
        blogSlug: String
    ) {
        if (checkNotBlockedOrAlert(currentUser, language, blockedDialogReason)) {
            coroutineScope.launch {
                deleteBlog(blogSlug, blockedDialogReason)
            }
        }
    }

    /**
     * The approve and reject handlers launch straight away, with no user or block check here. The
     * reject reason may be null and is passed on unchanged.
     */
    private fun onIdeaApproved(coroutineScope: CoroutineScope, ideaId: String) {
        coroutineScope.launch {
            approveIdea(ideaId)
        }
    }

    private fun onIdeaRejected(coroutineScope: CoroutineScope, ideaId: String, reason: String?) {
        coroutineScope.launch {
            rejectIdea(ideaId, reason.orEmpty())
        }
    }

    private fun onBlogApproved(coroutineScope: CoroutineScope, blogSlug: String) {
        coroutineScope.launch {
            approveBlog(blogSlug)
        }
    }

    private fun onBlogRejected(coroutineScope: CoroutineScope, blogSlug: String, reason: String?) {
        coroutineScope.launch {
            rejectBlog(blogSlug, reason.orEmpty())
        }
    }

    /**
     * All seven profile fields go to updateUserProfile exactly as entered; nothing is validated
     * at this layer.
     */
    private fun onProfileSaved(
        coroutineScope: CoroutineScope,
        name: String,
        bio: String,
        district: String,
        division: String,
        area: String,
        phone: String,
        avatar: String
    ) {
        coroutineScope.launch {
            updateUserProfile(name, bio, district, division, area, phone, avatar)
        }
    }

    private fun onAllNotificationsRead() {
        repository.markAllNotificationsAsRead()
    }

    private fun onAuthRequired(showAuthDialog: MutableState<Boolean>) {
        setShowAuthDialog(showAuthDialog, true)
    }

    private fun onIdeaOpened(
        selectedIdea: MutableState<SourcingIdea?>,
        currentDestination: MutableState<AppDestination>,
        idea: SourcingIdea
    ) {
        // Selecting before navigating means the detail screen reads the new idea, not a leftover
        // one.
        setSelectedIdea(selectedIdea, idea)
        setCurrentDestination(currentDestination, AppDestination.IDEA_DETAIL)
    }

    /**
     * Applies the same sign-in and block gate as onIdeaLiked before requesting the like
     * action.
     */
    private fun onSavedIdeaLiked(
        coroutineScope: CoroutineScope,
        currentUser: State<UserProfile?>,
        showAuthDialog: MutableState<Boolean>,
        language: State<AppLanguage>,
        blockedDialogReason: MutableState<String?>,
        ideaId: String
    ) {
        if (readCurrentUser(currentUser) == null) {
            setShowAuthDialog(showAuthDialog, true)
        } else if (checkNotBlockedOrAlert(currentUser, language, blockedDialogReason)) {
            coroutineScope.launch {
                toggleIdeaReactionAndShowError(this@MainActivity, ideaId, blockedDialogReason)
            }
        }
    }

    private fun onIdeaBookmarkToggledFromDetail(ideaId: String) {
        repository.toggleBookmark(ideaId)
    }

    // Marks the notification as read and opens the idea, blog or question it points to.
    private fun onNotificationClicked(
        ideas: State<List<SourcingIdea>>,
        userPosts: State<List<SourcingIdea>>,
        pendingIdeas: State<List<SourcingIdea>>,
        selectedIdea: MutableState<SourcingIdea?>,
        currentDestination: MutableState<AppDestination>,
        blogs: State<List<BlogItem>>,
        userBlogs: State<List<BlogItem>>,
        pendingBlogs: State<List<BlogItem>>,
        selectedBlog: MutableState<BlogItem?>,
        communityQuestions: State<List<CommunityQuestion>>,
        selectedQuestion: MutableState<CommunityQuestion?>,
        blockedDialogReason: MutableState<String?>,
        notif: AppNotification
    ) {
        // The notification is marked read first, even if its target turns out not to be found
        // below.
        repository.markNotificationAsRead(notif.id)

        // The targets are tried in a fixed order: idea, then blog, then question, then admin
        // block. The first non-null one wins, so a notification that carries both an idea id and a
        // blog slug opens only the idea.
        if (notif.targetIdeaId != null) {
            // The public list comes first, then the user's posts, then pending ideas. If an idea
            // with displayId "A1" is in both ideas and userPosts, firstOrNull returns the copy
            // from ideas.
            val allIdeas = readIdeas(ideas) + readUserPosts(userPosts) + readPendingIdeas(pendingIdeas)
            val targetIdea = allIdeas.firstOrNull { it.displayId == notif.targetIdeaId }
            // If no idea matches, the screen stays where it is; only the read mark has taken
            // effect.
            if (targetIdea != null) {
                setSelectedIdea(selectedIdea, targetIdea)
                setCurrentDestination(currentDestination, AppDestination.IDEA_DETAIL)
            }
        } else if (notif.targetBlogSlug != null) {
            val allBlogs = readBlogs(blogs) + readUserBlogs(userBlogs) + readPendingBlogs(pendingBlogs)
            val targetBlog = allBlogs.firstOrNull { it.effectiveSlug == notif.targetBlogSlug }
            if (targetBlog != null) {
                setSelectedBlog(selectedBlog, targetBlog)
                setCurrentDestination(currentDestination, AppDestination.BLOG_DETAIL)
            }
        } else if (notif.targetQuestionId != null) {
            // A question matches on either its displayId or its id, so the notification can carry
            // either form.
            val targetInList = readCommunityQuestions(communityQuestions).firstOrNull { it.displayId == notif.targetQuestionId || it.id == notif.targetQuestionId }
            if (targetInList != null) {
                setSelectedQuestion(selectedQuestion, targetInList)
                setCurrentDestination(currentDestination, AppDestination.COMMUNITY_DETAIL)
            } else {
                // If the question is not in the loaded list, the user is sent to the community
                // list instead of a detail screen.
                setCurrentDestination(currentDestination, AppDestination.COMMUNITY)
            }
        } else if (notif.type == NotificationType.ADMIN_BLOCK) {
            setBlockedDialogReason(blockedDialogReason, notif.message)
        }
    }

    private fun onMarkAllNotificationsReadFromMenu() {
        repository.markAllNotificationsAsRead()
    }

    private fun onClearAllNotifications() {
        repository.clearAllNotifications()
    }

    private fun onExploreRequested(
        selectedIdea: MutableState<SourcingIdea?>,
        currentDestination: MutableState<AppDestination>
    ) {
        // Clearing the selection first means no idea stays selected when the explore screen opens.
        setSelectedIdea(selectedIdea, null)
        setCurrentDestination(currentDestination, AppDestination.EXPLORE)
    }

    private fun onActiveIdeaBookmarkToggled(idea: SourcingIdea) {
        // The bookmark is keyed by displayId, the same key used to match ideas in notifications.
        repository.toggleBookmark(idea.displayId)
    }

    private fun onIdeaSelected(selectedIdea: MutableState<SourcingIdea?>, idea: SourcingIdea) {
        setSelectedIdea(selectedIdea, idea)
    }


    /*
     * Keeps the app's navigation and selection rules as small helpers that write to Compose state
     * objects owned by the caller, so the activity itself holds only the repository. Moving to a
     * detail screen always writes the selected item before the destination, and going back to a list
     * clears that selection first. Actions that need a signed-in user only raise the auth dialog flag.
     * The banner composable shows the latest notification and, on tap, dismisses it, marks it read and
     * resolves its target against the loaded lists to choose where to navigate.
     */

    private fun requestAuthHome(showAuthDialog: MutableState<Boolean>) {
        showAuthDialog.value = true
    }

    private fun requestAuthBlogs(showAuthDialog: MutableState<Boolean>) {
        showAuthDialog.value = true
    }

    private fun backToBlogList(
        selectedBlog: MutableState<BlogItem?>,
        currentDestination: MutableState<AppDestination>,
    ) {
        // The selection is cleared together with the destination change, so the list screen never
        // keeps a blog from the last detail view.
        selectedBlog.value = null
        currentDestination.value = AppDestination.BLOG
    }

    private fun openQuestion(
        selectedQuestion: MutableState<CommunityQuestion?>,
        currentDestination: MutableState<AppDestination>,
        q: CommunityQuestion,
    ) {
        // The question is stored before the destination switches, so COMMUNITY_DETAIL already has
        // a non-null selection to show.
        selectedQuestion.value = q
        currentDestination.value = AppDestination.COMMUNITY_DETAIL
    }

    private fun goHome(currentDestination: MutableState<AppDestination>) {
        currentDestination.value = AppDestination.HOME
    }

    private fun requestAuthQuestions(showAuthDialog: MutableState<Boolean>) {
        showAuthDialog.value = true
    }

    private fun backToCommunity(
        selectedQuestion: MutableState<CommunityQuestion?>,
        currentDestination: MutableState<AppDestination>,
    ) {
        selectedQuestion.value = null
        currentDestination.value = AppDestination.COMMUNITY
    }

    private fun requestAuthCommunity(showAuthDialog: MutableState<Boolean>) {
        showAuthDialog.value = true
    }

    private fun returnFromProfile(
        previousDestinationBeforeProfile: MutableState<AppDestination>,
        currentDestination: MutableState<AppDestination>,
    ) {
        // Only reads the saved destination and never records it, so whoever opens the profile must
        // write previousDestinationBeforeProfile first or this returns to whatever value it held
        // before.
        currentDestination.value = previousDestinationBeforeProfile.value
    }

    private fun openIdea(
        selectedIdea: MutableState<SourcingIdea?>,
        currentDestination: MutableState<AppDestination>,
        idea: SourcingIdea,
    ) {
        selectedIdea.value = idea
        currentDestination.value = AppDestination.IDEA_DETAIL
    }

    private fun openBlog(
        selectedBlog: MutableState<BlogItem?>,
        currentDestination: MutableState<AppDestination>,
        blog: BlogItem,
    ) {
        selectedBlog.value = blog
        currentDestination.value = AppDestination.BLOG_DETAIL
    }

    private fun onProfileIdeaLiked(
        coroutineScope: kotlinx.coroutines.CoroutineScope,
        currentUser: State<UserProfile?>,
        showAuthDialog: MutableState<Boolean>,
        language: State<AppLanguage>,
        blockedDialogReason: MutableState<String?>,
        activity: MainActivity,
        ideaId: String,
    ) {
        // The branches run in order: a signed-out user gets the auth dialog and nothing else is
        // checked, then a false result from checkNotBlockedOrAlert stops the action, and only
        // after both checks pass is the action launched.
        when {
            currentUser.value == null -> {
                showAuthDialog.value = true
            }

            !checkNotBlockedOrAlert(currentUser, language, blockedDialogReason) -> { /* blocked: nothing to launch */ }

            else -> {
                // The reaction call runs inside the passed scope, so its lifetime follows that scope
                // and not this call, which returns at once.
                coroutineScope.launch {
                    toggleIdeaReactionAndShowReason(activity, ideaId, blockedDialogReason)
                }
            }
        }
    }

    private fun toggleBookmark(
        activity: MainActivity,
        ideaId: String,
    ) {
        // Goes straight to the repository with no sign-in check, so callers must use
        // requestAuthBookmark for signed-out users.
        activity.repository.toggleBookmark(ideaId)
    }

    private fun requestAuthBookmark(showAuthDialog: MutableState<Boolean>) {
        showAuthDialog.value = true
    }

    /**
     * Plain sign flip, for example 24 becomes -24 and -24 becomes 24; negateEnd does the same.
     */
    private fun negateStart(value: Int): Int = -value

    private fun negateEnd(value: Int): Int = -value

    @Composable
    private fun AnimatedBanner(
        latestBannerNotification: State<AppNotification?>,
        activity: MainActivity,
        ideas: State<List<SourcingIdea>>,
        userPosts: State<List<SourcingIdea>>,
        pendingIdeas: State<List<SourcingIdea>>,
        currentDestination: MutableState<AppDestination>,
        blogs: State<List<BlogItem>>,
        userBlogs: State<List<BlogItem>>,
        pendingBlogs: State<List<BlogItem>>,
        communityQuestions: State<List<CommunityQuestion>>,
        selectedIdea: MutableState<SourcingIdea?>,
        selectedBlog: MutableState<BlogItem?>,
        selectedQuestion: MutableState<CommunityQuestion?>,
        isDarkMode: State<Boolean>,
        animatedVisibilityScope: androidx.compose.animation.AnimatedVisibilityScope,
    ) {
        // With no pending notification the composable returns before emitting anything, so the
        // banner takes no space.
        val notification = latestBannerNotification.value ?: return
        // Container and border colours are picked per dark-mode value, and the whole card is the
        // tap target.
        Card(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .shadow(12.dp, RoundedCornerShape(16.dp))
                    .clickable {
                        // Dismiss banner and navigate to the deep-linked content
                        onBannerClicked(
                            activity,
                            notification,
                            ideas,
                            userPosts,
                            pendingIdeas,
                            selectedIdea,
                            currentDestination,
                            blogs,
                            userBlogs,
                            pendingBlogs,
                            selectedBlog,
                            communityQuestions,
                            selectedQuestion,
                        )
                    },
            shape = RoundedCornerShape(16.dp),
            colors =
                CardDefaults.cardColors(containerColor = if (isDarkMode.value) SlateCardDark else Color.White),
            border = BorderStroke(1.dp, if (isDarkMode.value) SlateBorderDark else CreamCardBorder),
        ) {
            // The Card's content lambda delegates all drawing of the notification to
            // NotificationCardContent.
            NotificationCardContent(notification, isDarkMode)
        }
    }

    /**
     * Handles taps on the in-app notification banner.
     */
    private fun onBannerClicked(
        activity: MainActivity,
        notif: AppNotification,
        ideas: State<List<SourcingIdea>>,
        userPosts: State<List<SourcingIdea>>,
        pendingIdeas: State<List<SourcingIdea>>,
        selectedIdea: MutableState<SourcingIdea?>,
        currentDestination: MutableState<AppDestination>,
        blogs: State<List<BlogItem>>,
        userBlogs: State<List<BlogItem>>,
        pendingBlogs: State<List<BlogItem>>,
        selectedBlog: MutableState<BlogItem?>,
        communityQuestions: State<List<CommunityQuestion>>,
        selectedQuestion: MutableState<CommunityQuestion?>,
    ) {
        // Dismiss the in-app banner immediately
        activity.repository.dismissLatestBannerNotification()
        // Mark notification as read
        activity.repository.markNotificationAsRead(notif.id)
        // Dismissal and mark-as-read have already happened, so the banner goes away even if no
        // target is found. Targets are tried in a fixed order (idea, then blog, then question), so
        // a notification carrying both targetIdeaId and targetBlogSlug opens the idea. When an
        // idea or blog is not found, the destination stays as it was, while a missing question
        // falls back to the community list.
        when {
            notif.targetIdeaId != null -> {
                // The three lists are joined in the order ideas, userPosts, pendingIdeas, and
                // firstOrNull takes the first match, so an idea listed both in ideas and in
                // pendingIdeas opens from ideas.
                val idea =
                    (ideas.value + userPosts.value + pendingIdeas.value)
                        .firstOrNull { it.displayId == notif.targetIdeaId }
                if (idea != null) {
                    selectedIdea.value = idea
                    currentDestination.value = AppDestination.IDEA_DETAIL
                }
            }
            notif.targetBlogSlug != null -> {
                // Matching uses effectiveSlug, not a raw slug field, and the same order applies:
                // published blogs win over user and pending copies.
                val blog =
                    (blogs.value + userBlogs.value + pendingBlogs.value)
                        .firstOrNull { it.effectiveSlug == notif.targetBlogSlug }
                if (blog != null) {
                    selectedBlog.value = blog
                    currentDestination.value = AppDestination.BLOG_DETAIL
                }
            }
            notif.targetQuestionId != null -> {
                val q =
                    communityQuestions.value
                        .firstOrNull { it.displayId == notif.targetQuestionId || it.id == notif.targetQuestionId }
                if (q != null) {
                    selectedQuestion.value = q
                    currentDestination.value = AppDestination.COMMUNITY_DETAIL
                } else {
                    currentDestination.value = AppDestination.COMMUNITY
                }
            }
            else -> {
                // A notification with no target at all opens the notifications list instead of a
                // detail screen.
                currentDestination.value = AppDestination.NOTIFICATIONS
            }
        }
    }

    /*
     * Renders the body of one notification card inside a column. It shows a circular badge picked by
     * the notification type, a weighted text column with the title and message, and a small trailing
     * icon button. One when expression maps the type to the badge icon and colors. The dark-mode State
     * goes through readDarkMode to choose text colors, and the button's click and content are
     * handed to dismissLatestBanner and DismissIcon.
     */
    /**
     * Declares the card content as a member extension on ColumnScope, so it can be called only inside
     * a Column within this activity, and its click handler can receive this@MainActivity.
     */

    // Card content for a single notification: type badge, title and message, and a trailing icon button.
    @Composable
    internal fun ColumnScope.NotificationCardContent(notif: AppNotification, isDarkMode: State<Boolean>) {
        // Fills the card width with 14dp inner padding and centers the badge, text and button
        // vertically.
        Row(
            modifier = Modifier.fillMaxWidth().padding(14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Icon, badge background and icon tint for each notification type
            val (icon, badgeColor, tint) = when (notif.type) {
                // Each branch yields the icon, badge background and tint in that order, matching
                // the destructuring above; types not listed fall to the else branch and get the
                // Notifications icon.
                NotificationType.LIKE -> Triple(Icons.Default.Favorite, Color(0xFFFCE7F3), Color(0xFFDB2777))
                NotificationType.COMMENT -> Triple(Icons.Default.ChatBubble, AmberLight, Color(0xFFD97706))
                NotificationType.FOLLOWING_POST -> Triple(Icons.Default.Campaign, Color(0xFFE0E7FF), Color(0xFF4338CA))
                // APPROVAL takes its tint from the theme value emeraldDark rather than a literal
                // color.
                NotificationType.APPROVAL -> Triple(Icons.Default.CheckCircle, emeraldLight, emeraldDark)
                NotificationType.COMMUNITY_ANSWER -> Triple(Icons.Default.QuestionAnswer, Color(0xFFCCFBF1), Color(0xFF0D9488))
                else -> Triple(Icons.Default.Notifications, Color(0xFFE0F2FE), Color(0xFF0284C7))
            }

            // A fixed 42dp circular badge; the centered 22dp icon leaves (42 - 22) / 2 = 10dp of
            // badge on each side.
            Box(
                modifier = Modifier.size(42.dp).background(badgeColor, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // A null contentDescription marks the icon as decorative to accessibility
                // services, leaving the title text to describe the card.
                Icon(
                    icon,
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                    tint = tint
                )
            }

            Spacer(modifier = Modifier.width(12.dp))

            // weight(1f) gives the text all width left after the 42dp badge, the 12dp and 8dp
            // spacers and the 28dp button, so long text is ellipsized instead of pushing the
            // button out of the row.
            Column(modifier = Modifier.weight(1f)) {
                // The title is capped at one line and the message at two; each switches between
                // two fixed colors based on the value returned for isDarkMode.
                Text(
                    notif.title,
                    color = Color(if (readDarkMode(isDarkMode)) 0xFFF8FAFC else 0xFF0F172A),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    notif.message,
                    color = Color(if (readDarkMode(isDarkMode)) 0xFF94A3B8 else 0xFF64748B),
                    fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }

            Spacer(modifier = Modifier.width(8.dp))

            // The click passes only this@MainActivity, so nothing about notif reaches the handler
            // from this call.
            IconButton(
                onClick = {
                    dismissLatestBanner()
                },
                modifier = Modifier.size(28.dp)
            ) {
                // The button's content comes from this call, which receives only the dark-mode
                // state.
                DismissIcon(isDarkMode)
            }
        }
    }

    /*
     * Activity helpers that update Compose state handed in by their callers and pass dismissals on to
     * the repository. Lifecycle hooks reload cached notifications when the activity resumes and start
     * background polling when it stops. The repository is lateinit, so every helper that calls it
     * needs it to be assigned first.
     */

    private fun dismissLatestBanner() {
        repository.dismissLatestBannerNotification()
    }

    @Composable
    private fun DismissIcon(isDarkMode: State<Boolean>) {
        // The dark mode state is read, but the tint is the same in both themes.
        isDarkMode.value
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Dismiss",
            modifier = Modifier.size(16.dp),
            tint = Color(0xFF94A3B8)
        )
    }

    private fun closeAuthDialog(showAuthDialog: MutableState<Boolean>) {
        showAuthDialog.value = false
    }

    private fun dismissBlockedDialog(blockedDialogReason: MutableState<String?>) {
        // The local reason and the repository's stored alert are cleared together, so they do not
        // disagree afterwards.
        blockedDialogReason.value = null
        repository.clearBlockedAlert()
    }

    // Closes the success dialog and takes the user to their posts.
    private fun closePostSuccessDialog(
        showPostSuccessDialog: MutableState<Boolean>,
        currentDestination: MutableState<AppDestination>
    ) {
        showPostSuccessDialog.value = false
        currentDestination.value = AppDestination.MY_POSTS
    }

    override fun onResume() {
        super.onResume()
        // Skips the cache reload if the repository has not been assigned yet.
        if (::repository.isInitialized) {
            repository.reloadNotificationsFromCache()
        }
    }

    override fun onStop() {
        super.onStop()
        // Polling starts each time the activity is no longer visible, and onResume later reads the
        // results back from the cache.
        NotificationPollingManager.start(this)
    }
}
