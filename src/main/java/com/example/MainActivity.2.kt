/*
 * Screen state for the activity lives in Compose State and MutableState holders that callers pass
 * in, and the small read and set helpers only get or replace each holder's value, so every write
 * recomposes whatever reads it. Navigation runs through one destination holder: openPublicProfile
 * saves the current destination before switching to PUBLIC_PROFILE, and navigateBack later
 * restores it, so the two must be used as a pair. checkNotBlockedOrAlert gates user actions and,
 * as a side effect, fills the blocked-dialog reason. observeLifecycleResume ties a session sync to
 * every resume for as long as its DisposableEffect stays in composition.
 */
package com.example

import androidx.activity.ComponentActivity
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.example.core.localization.AppLanguage
import com.example.core.model.AppNotification
import com.example.core.model.BlogItem
import com.example.core.model.CommunityQuestion
import com.example.core.model.SourcingIdea
import com.example.core.model.UserProfile
import com.example.ui.components.AppDestination
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {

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

    private fun readExploreDistrictFilter(exploreDistrictFilter: MutableState<String>): String = exploreDistrictFilter.value

    private fun setExploreDistrictFilter(exploreDistrictFilter: MutableState<String>, districtFilter: String) {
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
                        viewModel.syncCurrentUserSession()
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
    private fun checkNotBlockedOrAlert(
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
}
