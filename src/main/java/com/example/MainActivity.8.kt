/*
 * Keeps the app's navigation and selection rules as small helpers that write to Compose state
 * objects owned by the caller, so the activity itself holds only the repository. Moving to a
 * detail screen always writes the selected item before the destination, and going back to a list
 * clears that selection first. Actions that need a signed-in user only raise the auth dialog flag.
 * The banner composable shows the latest notification and, on tap, dismisses it, marks it read and
 * resolves its target against the loaded lists to choose where to navigate.
 */
package com.example

import androidx.activity.ComponentActivity
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.core.data.AppRepository
import com.example.core.model.AppLanguage
import com.example.core.model.AppNotification
import com.example.core.model.BlogItem
import com.example.core.model.CommunityQuestion
import com.example.core.model.SourcingIdea
import com.example.core.model.UserProfile
import com.example.ui.components.AppDestination
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    /**
     * Read through activity.repository by toggleBookmark and onBannerClicked, so it must be
     * assigned before either runs or Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var repository: AppRepository

    private fun onDestinationChange(
        currentDestination: MutableState<AppDestination>,
        dest: AppDestination,
    ) {
        currentDestination.value = dest
    }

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

    private fun onIdeaActionRequested(
        coroutineScope: kotlinx.coroutines.CoroutineScope,
        currentUser: State<UserProfile?>,
        showAuthDialog: MutableState<Boolean>,
        language: State<AppLanguage>,
        blockedDialogReason: MutableState<String>,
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
                // runIdeaAction runs inside the passed scope, so its lifetime follows that scope
                // and not this call, which returns at once.
                coroutineScope.launch {
                    runIdeaAction(activity, ideaId, blockedDialogReason)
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
                CardDefaults.cardColors(containerColor = if (isDarkMode.value) Color(0xFF1E293B) else Color.White),
            border = BorderStroke(1.dp, if (isDarkMode.value) Color(0xFF334155) else Color(0xFFE2E8F0)),
        ) {
            // The Card's content lambda delegates all drawing of the notification to
            // bannerContent.
            bannerContent(notification, activity, isDarkMode)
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
}
