/*
 * Turns screen events into repository calls, session logout and navigation by writing to Compose
 * state holders. Only the repository and session manager are stored on the activity. Every other
 * piece of UI state comes in as a parameter to each handler, which reads or writes it. Actions
 * that need a signed-in, unblocked user first pass a check on the current user and the blocking
 * gate, and only then launch their suspending work in the caller's coroutine scope. Navigation
 * writes the chosen item into its selection state before changing the destination, so the detail
 * screen finds its item already set.
 */
package com.example

import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.core.data.AppRepository
import com.example.core.data.SessionManager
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

class MainActivity : ComponentActivity() {

    /**
     * Both lateinit fields must be assigned before any handler runs; reading either one earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var repository: AppRepository
    private lateinit var sessionManager: SessionManager

    /**
     * A missing user only opens the sign-in dialog. A signed-in user must also pass the block gate
     * before the idea request is launched.
     */
    private fun onIdeaClicked(
        coroutineScope: CoroutineScope,
        currentUser: State<UserProfile?>,
        showAuthDialog: MutableState<Boolean>,
        language: State<AppLanguage>,
        blockedDialogReason: MutableState<String?>,
        ideaId: String
    ) {
        if (currentUserValue(currentUser) == null) {
            setShowAuthDialog(showAuthDialog, true)
        } else if (isNotBlockedOrAlert(currentUser, language, blockedDialogReason)) {
            // The request runs in the caller's scope, so cancelling that scope also cancels a
            // pending request.
            coroutineScope.launch {
                requestIdeaAction(repository, ideaId, blockedDialogReason)
            }
        }
    }

    /**
     * Toggles the bookmark at once, with no sign-in or block check, unlike the click handler
     * above.
     */
    private fun onIdeaBookmarkToggled(ideaId: String) {
        repository.toggleBookmark(ideaId)
    }

    /**
     * Unlike the idea handlers, this one has no null-user check and relies only on the block gate.
     * The post fields go to updatePost exactly as received, along with the dialog state.
     */
    private fun onSubmitPost(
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
        if (isNotBlockedOrAlert(currentUser, language, blockedDialogReason)) {
            coroutineScope.launch {
                updatePost(
                    repository, postId, title, wholesalePrice, retailPrice,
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
        if (isNotBlockedOrAlert(currentUser, language, blockedDialogReason)) {
            coroutineScope.launch {
                requestPostAction(repository, postId, blockedDialogReason)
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
        if (isNotBlockedOrAlert(currentUser, language, blockedDialogReason)) {
            coroutineScope.launch {
                requestBlogAction(repository, blogSlug, blockedDialogReason)
            }
        }
    }

    /**
     * The approve and reject handlers launch straight away, with no user or block check here. The
     * reject reason may be null and is passed on unchanged.
     */
    private fun onIdeaApproved(coroutineScope: CoroutineScope, ideaId: String) {
        coroutineScope.launch {
            approveIdea(repository, ideaId)
        }
    }

    private fun onIdeaRejected(coroutineScope: CoroutineScope, ideaId: String, reason: String?) {
        coroutineScope.launch {
            rejectIdea(repository, ideaId, reason)
        }
    }

    private fun onBlogApproved(coroutineScope: CoroutineScope, blogSlug: String) {
        coroutineScope.launch {
            approveBlog(repository, blogSlug)
        }
    }

    private fun onBlogRejected(coroutineScope: CoroutineScope, blogSlug: String, reason: String?) {
        coroutineScope.launch {
            rejectBlog(repository, blogSlug, reason)
        }
    }

    /**
     * All seven profile fields are handed to saveProfile exactly as entered; nothing is validated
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
            saveProfile(repository, name, bio, district, division, area, phone, avatar)
        }
    }

    private fun onAllNotificationsRead() {
        repository.markAllNotificationsAsRead()
    }

    private fun onAuthRequired(showAuthDialog: MutableState<Boolean>) {
        setShowAuthDialog(showAuthDialog, true)
    }

    /**
     * Logs out through the session manager only; no navigation or dialog state is changed here.
     */
    private fun onLogout() {
        sessionManager.logout()
    }

    private fun onIdeaOpened(
        selectedIdea: MutableState<SourcingIdea?>,
        currentDestination: MutableState<AppDestination>,
        idea: SourcingIdea
    ) {
        // Selecting before navigating means the detail screen reads the new idea, not a leftover
        // one.
        selectIdea(selectedIdea, idea)
        navigateTo(currentDestination, AppDestination.IDEA_DETAIL)
    }

    /**
     * Applies the same sign-in and block gate as onIdeaClicked before requesting the detail
     * action.
     */
    private fun onIdeaDetailRequested(
        coroutineScope: CoroutineScope,
        currentUser: State<UserProfile?>,
        showAuthDialog: MutableState<Boolean>,
        language: State<AppLanguage>,
        blockedDialogReason: MutableState<String?>,
        ideaId: String
    ) {
        if (currentUserValue(currentUser) == null) {
            setShowAuthDialog(showAuthDialog, true)
        } else if (isNotBlockedOrAlert(currentUser, language, blockedDialogReason)) {
            coroutineScope.launch {
                requestIdeaDetailAction(repository, ideaId, blockedDialogReason)
            }
        }
    }

    private fun onIdeaBookmarkToggledFromDetail(ideaId: String) {
        repository.toggleBookmark(ideaId)
    }

    private fun onGoHome(currentDestination: MutableState<AppDestination>) {
        navigateTo(currentDestination, AppDestination.HOME)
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
            val allIdeas = ideasValue(ideas) + userPostsValue(userPosts) + pendingIdeasValue(pendingIdeas)
            val targetIdea = allIdeas.firstOrNull { it.displayId == notif.targetIdeaId }
            // If no idea matches, the screen stays where it is; only the read mark has taken
            // effect.
            if (targetIdea != null) {
                selectIdea(selectedIdea, targetIdea)
                navigateTo(currentDestination, AppDestination.IDEA_DETAIL)
            }
        } else if (notif.targetBlogSlug != null) {
            val allBlogs = blogsValue(blogs) + userBlogsValue(userBlogs) + pendingBlogsValue(pendingBlogs)
            val targetBlog = allBlogs.firstOrNull { it.effectiveSlug == notif.targetBlogSlug }
            if (targetBlog != null) {
                selectBlog(selectedBlog, targetBlog)
                navigateTo(currentDestination, AppDestination.BLOG_DETAIL)
            }
        } else if (notif.targetQuestionId != null) {
            // A question matches on either its displayId or its id, so the notification can carry
            // either form.
            val targetInList = communityQuestionsValue(communityQuestions).firstOrNull { it.displayId == notif.targetQuestionId || it.id == notif.targetQuestionId }
            if (targetInList != null) {
                selectQuestion(selectedQuestion, targetInList)
                navigateTo(currentDestination, AppDestination.COMMUNITY_DETAIL)
            } else {
                // If the question is not in the loaded list, the user is sent to the community
                // list instead of a detail screen.
                navigateTo(currentDestination, AppDestination.COMMUNITY)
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
        selectIdea(selectedIdea, null)
        navigateTo(currentDestination, AppDestination.EXPLORE)
    }

    private fun onActiveIdeaBookmarkToggled(idea: SourcingIdea) {
        // The bookmark is keyed by displayId, the same key used to match ideas in notifications.
        repository.toggleBookmark(idea.displayId)
    }

    private fun onIdeaSelected(selectedIdea: MutableState<SourcingIdea?>, idea: SourcingIdea) {
        selectIdea(selectedIdea, idea)
    }

}
