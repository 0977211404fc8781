/*
 * Turns main-screen actions into Compose state changes: each callback writes a selected item, a
 * destination, an explore filter or a dialog flag into MutableState holders that the caller owns
 * and passes in. Actions that open or act on content under a signed-in account share one gate.
 * With no current user, the auth dialog is raised. A blocked user is stopped by
 * checkNotBlockedOrAlert. Only after both checks is the suspend action launched on the caller's
 * CoroutineScope. Notification taps are first marked read in the repository, then resolved against
 * the loaded lists into a detail screen or a dialog.
 */
package com.example

import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.core.data.AppRepository
import com.example.core.model.AppLanguage
import com.example.core.model.AppNotification
import com.example.core.model.BlogItem
import com.example.core.model.CommunityQuestion
import com.example.core.model.NotificationType
import com.example.core.model.SourcingIdea
import com.example.core.model.UserProfile
import com.example.ui.components.AppDestination
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// This file holds one section of MainActivity: the callbacks that handle navigation,
// opening ideas and blogs, bookmarks, dialogs and notification taps on the main screen.
// Helpers it calls but does not define here:
//   fun readCurrentUser(currentUser: State<UserProfile?>): UserProfile?
//   private fun ideaList(ideas: State<List<SourcingIdea>>): List<SourcingIdea>
//   private fun blogList(blogs: State<List<BlogItem>>): List<BlogItem>
//   private fun userPostList(userPosts: State<List<SourcingIdea>>): List<SourcingIdea>
//   private fun userBlogList(userBlogs: State<List<BlogItem>>): List<BlogItem>
//   private fun pendingIdeaList(pendingIdeas: State<List<SourcingIdea>>): List<SourcingIdea>
//   private fun pendingBlogList(pendingBlogs: State<List<BlogItem>>): List<BlogItem>
//   private fun questionList(communityQuestions: State<List<CommunityQuestion>>): List<CommunityQuestion>
//   fun setDestination(currentDestination: MutableState<AppDestination>, destination: AppDestination)
//   private fun setSelectedIdea(selectedIdea: MutableState<SourcingIdea?>, idea: SourcingIdea)
//   private fun setSelectedBlog(selectedBlog: MutableState<BlogItem?>, item: BlogItem)
//   private fun setSelectedQuestion(selectedQuestion: MutableState<CommunityQuestion?>, question: CommunityQuestion)
//   private fun setExploreDistrictFilter(exploreDistrictFilter: MutableState<String?>, district: String)
//   fun setShowAuthDialog(showAuthDialog: MutableState<Boolean>, value: Boolean)
//   fun setBlockedDialogReason(blockedDialogReason: MutableState<String>, reason: String)
//   private fun setShowPostSuccessDialog(showPostSuccessDialog: MutableState<Boolean>, value: Boolean)
//   fun checkNotBlockedOrAlert(currentUser: State<UserProfile?>, language: State<AppLanguage>, blockedDialogReason: MutableState<String>): Boolean
//   private suspend fun runIdeaAction(ideaId: String, blockedDialogReason: MutableState<String>)
//   private suspend fun runBlogAction(blogSlug: String, blockedDialogReason: MutableState<String>)
//   private suspend fun runIdeaActionFromExplore(ideaId: String, blockedDialogReason: MutableState<String>)
//   private suspend fun runBlogActionFromExplore(blogSlug: String, blockedDialogReason: MutableState<String>)
class MainActivity : ComponentActivity() {

    /**
     * Must be assigned before any callback that touches it (notification handling, bookmark
     * toggles), or Kotlin throws UninitializedPropertyAccessException on first access.
     */
    lateinit var repository: AppRepository

    /**
     * The read mark happens before the target lookup, so the notification counts as read even when
     * its target cannot be found.
     */
    private fun handleNotification(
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
        blockedDialogReason: MutableState<String>
    ) {
        // Mark as read
        repository.markNotificationAsRead(notif.id)

        // A subject-less when runs only the first true branch. A notification carrying both an
        // idea id and a blog slug opens the idea only. The block dialog is reached only when no
        // target field is set.
        when {
            notif.targetIdeaId != null -> {
                // Find and navigate to idea
                val allIdeas = (ideaList(ideas) + userPostList(userPosts) + pendingIdeaList(pendingIdeas))
                // Ideas are matched on displayId, not id. A notification whose id matches only the
                // other field finds nothing.
                val idea = allIdeas.find { it.displayId == notif.targetIdeaId }
                // When no idea matches, nothing changes but the read mark; the user stays on the
                // current screen.
                if (idea != null) {
                    setSelectedIdea(selectedIdea, idea)
                    setDestination(currentDestination, AppDestination.IDEA_DETAIL)
                }
            }
            notif.targetBlogSlug != null -> {
                // Find and navigate to blog
                val allBlogs = (blogList(blogs) + userBlogList(userBlogs) + pendingBlogList(pendingBlogs))
                // Blogs are matched on effectiveSlug, using the same first-hit-wins order as
                // ideas: public, then user, then pending.
                val blog = allBlogs.find { it.effectiveSlug == notif.targetBlogSlug }
                if (blog != null) {
                    setSelectedBlog(selectedBlog, blog)
                    setDestination(currentDestination, AppDestination.BLOG_DETAIL)
                }
            }
            notif.targetQuestionId != null -> {
                // Find and navigate to question detail
                val allQuestions = questionList(communityQuestions)
                // Questions accept either identifier. For example, a target "42" matches a
                // question whose id is "42" even when its displayId differs.
                val q = allQuestions.find { it.displayId == notif.targetQuestionId || it.id == notif.targetQuestionId }
                if (q != null) {
                    setSelectedQuestion(selectedQuestion, q)
                    setDestination(currentDestination, AppDestination.COMMUNITY_DETAIL)
                } else {
                    setDestination(currentDestination, AppDestination.COMMUNITY)
                }
            }
            notif.type == NotificationType.ADMIN_BLOCK -> {
                // Show the blocked dialog with the admin's specific reason
                setBlockedDialogReason(blockedDialogReason, notif.message)
            }
        }
    }

    private fun handleDestinationRequest(
        dest: AppDestination,
        currentUser: State<UserProfile?>,
        showAuthDialog: MutableState<Boolean>,
        currentDestination: MutableState<AppDestination>,
        language: State<AppLanguage>,
        blockedDialogReason: MutableState<String>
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
                    setDestination(currentDestination, dest)
                }
            }
        } else {
            setDestination(currentDestination, dest)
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
        setDestination(currentDestination, AppDestination.IDEA_DETAIL)
    }

    private fun openBlogDetail(
        item: BlogItem,
        selectedBlog: MutableState<BlogItem?>,
        currentDestination: MutableState<AppDestination>
    ) {
        setSelectedBlog(selectedBlog, item)
        setDestination(currentDestination, AppDestination.BLOG_DETAIL)
    }

    /**
     * Both checks run synchronously on the calling thread. Only the repository-facing action is
     * suspended, and it is skipped entirely when either check fails.
     */
    private fun openIdeaWithAuth(
        id: String,
        currentUser: State<UserProfile?>,
        showAuthDialog: MutableState<Boolean>,
        language: State<AppLanguage>,
        blockedDialogReason: MutableState<String>,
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
                    runIdeaAction(id, blockedDialogReason)
                }
            }
        }
    }

    /**
     * Follows the same sign-in-then-block gate as openIdeaWithAuth. slugOrId is forwarded
     * untouched, so the action decides how to interpret it.
     */
    private fun openBlogWithAuth(
        slugOrId: String,
        currentUser: State<UserProfile?>,
        showAuthDialog: MutableState<Boolean>,
        language: State<AppLanguage>,
        blockedDialogReason: MutableState<String>,
        scope: CoroutineScope
    ) {
        if (readCurrentUser(currentUser) == null) {
            setShowAuthDialog(showAuthDialog, true)
        } else {
            if (checkNotBlockedOrAlert(currentUser, language, blockedDialogReason)) {
                scope.launch {
                    runBlogAction(slugOrId, blockedDialogReason)
                }
            }
        }
    }

    /**
     * There is no sign-in or block check here, unlike the open actions; the toggle goes straight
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
        setDestination(currentDestination, AppDestination.EXPLORE)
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
        setDestination(currentDestination, AppDestination.IDEA_DETAIL)
    }

    /**
     * Shares the gate of openIdeaWithAuth and differs only in the suspend action it launches.
     */
    private fun openIdeaWithAuthFromExplore(
        id: String,
        currentUser: State<UserProfile?>,
        showAuthDialog: MutableState<Boolean>,
        language: State<AppLanguage>,
        blockedDialogReason: MutableState<String>,
        scope: CoroutineScope
    ) {
        if (readCurrentUser(currentUser) == null) {
            setShowAuthDialog(showAuthDialog, true)
        } else if (checkNotBlockedOrAlert(currentUser, language, blockedDialogReason)) {
            scope.launch {
                runIdeaActionFromExplore(id, blockedDialogReason)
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

    private fun showBlockedReason(reason: String, blockedDialogReason: MutableState<String>) {
        // The reason string is stored as given and replaces any reason already held.
        setBlockedDialogReason(blockedDialogReason, reason)
    }

    private fun navigateTo(
        dest: AppDestination,
        currentDestination: MutableState<AppDestination>
    ) {
        // Applies no CREATE_POST gate, unlike handleDestinationRequest.
        setDestination(currentDestination, dest)
    }

    private fun openBlogDetailFromExplore(
        item: BlogItem,
        selectedBlog: MutableState<BlogItem?>,
        currentDestination: MutableState<AppDestination>
    ) {
        // Selection is written first, then BLOG_DETAIL, as in openBlogDetail.
        setSelectedBlog(selectedBlog, item)
        setDestination(currentDestination, AppDestination.BLOG_DETAIL)
    }

    /**
     * Same gate as openBlogWithAuth, launching the explore variant of the blog action instead.
     */
    private fun openBlogWithAuthFromExplore(
        slugOrId: String,
        currentUser: State<UserProfile?>,
        showAuthDialog: MutableState<Boolean>,
        language: State<AppLanguage>,
        blockedDialogReason: MutableState<String>,
        scope: CoroutineScope
    ) {
        if (readCurrentUser(currentUser) == null) {
            setShowAuthDialog(showAuthDialog, true)
        } else if (checkNotBlockedOrAlert(currentUser, language, blockedDialogReason)) {
            scope.launch {
                runBlogActionFromExplore(slugOrId, blockedDialogReason)
            }
        }
    }

    private fun navigateFromTabs(
        dest: AppDestination,
        currentDestination: MutableState<AppDestination>
    ) {
        // Sets the destination directly, with no gate for any destination.
        setDestination(currentDestination, dest)
    }

    private fun navigateFromMenu(
        dest: AppDestination,
        currentDestination: MutableState<AppDestination>
    ) {
        // Identical in effect to navigateFromTabs and navigateTo.
        setDestination(currentDestination, dest)
    }

    private fun handleDestinationRequestFromTabs(
        dest: AppDestination,
        currentUser: State<UserProfile?>,
        showAuthDialog: MutableState<Boolean>,
        currentDestination: MutableState<AppDestination>,
        language: State<AppLanguage>,
        blockedDialogReason: MutableState<String>
    ) {
        // Same rule as handleDestinationRequest: only CREATE_POST needs a signed-in, unblocked
        // user.
        if (dest == AppDestination.CREATE_POST) {
            if (readCurrentUser(currentUser) == null) {
                setShowAuthDialog(showAuthDialog, true)
            } else if (checkNotBlockedOrAlert(currentUser, language, blockedDialogReason)) {
                setDestination(currentDestination, dest)
            }
        } else {
            setDestination(currentDestination, dest)
        }
    }

    private fun openIdeaDetailAlt(
        idea: SourcingIdea,
        selectedIdea: MutableState<SourcingIdea?>,
        currentDestination: MutableState<AppDestination>
    ) {
        // Same writes and order as openIdeaDetail.
        setSelectedIdea(selectedIdea, idea)
        setDestination(currentDestination, AppDestination.IDEA_DETAIL)
    }

    private fun openBlogDetailAlt(
        item: BlogItem,
        selectedBlog: MutableState<BlogItem?>,
        currentDestination: MutableState<AppDestination>
    ) {
        // Same writes and order as openBlogDetail.
        setSelectedBlog(selectedBlog, item)
        setDestination(currentDestination, AppDestination.BLOG_DETAIL)
    }

}
