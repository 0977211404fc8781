/*
 * The app's single source of data. It talks to the backend through NetworkClient's ApiService,
 * keeps what the screens show in StateFlows (ideas, blogs, the user's own posts and blogs, the
 * admin's pending queue, reactions, notifications, community questions, the blocked alert and the
 * latest banner) and leaves everything that must outlive the process to SessionManager: tokens,
 * cookies, the user, saved and liked ids, tracking snapshots and the feed caches. Members the UI
 * runs without a try (refreshes, polls, detail fetches, initialize, moderation) swallow their
 * errors; actions the user starts throw, a blocked account as UserBlockedException with the
 * server's reason. A foreground instance (MainActivity) and a background one (the notification
 * poller) share the same preferences, so whatever the background one learns is persisted.
 */
package com.example.core.data

import com.example.core.localization.AppStrings
import com.example.core.model.AiAdvisorSuggestion
import com.example.core.model.AppNotification
import com.example.core.model.AuthResponse
import com.example.core.model.BlogItem
import com.example.core.model.CommentItem
import com.example.core.model.CommunityAnswer
import com.example.core.model.CommunityQuestion
import com.example.core.model.NotificationType
import com.example.core.model.PostAuthor
import com.example.core.model.PublicUserProfileData
import com.example.core.model.SourcingIdea
import com.example.core.model.UserProfile
import com.example.core.model.isValidAvatarUrl
import com.example.core.model.totalCommentsAndRepliesCount
import com.example.core.network.ApiService
import com.example.core.network.JsonResponseParser
import com.example.core.network.NetworkClient
import com.example.core.network.safeHeader
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response
import kotlin.math.max

/**
 * Constructing an instance has global effects: it repoints NetworkClient's token, cookie and
 * e-mail providers at this instance's SessionManager and wraps the block listener. Every StateFlow
 * below is written only through the helpers and members of this class. The caches that seed the
 * flows are read once, here, at construction.
 */
class AppRepository(val sessionManager: SessionManager) {

    /**
     * internal rather than private, so other code in the same module can reach the shared
     * ApiService through the repository.
     */
    internal val api: ApiService = NetworkClient.apiService

    /**
     * Runs the fire-and-forget server calls of the non-suspend members.
     */
    private val repoScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * A fresh install has an empty cache, so it shows the sample ideas until the first successful
     * fetchIdeas replaces the whole value. The flow is internal, so code elsewhere in the module
     * can read and write it.
     */
    internal val _ideas = MutableStateFlow(sessionManager.getCachedIdeas().ifEmpty { SampleData.getSampleIdeas() })
    val ideas: StateFlow<List<SourcingIdea>> = _ideas.asStateFlow()

    /**
     * Blogs seed the same way: the cached feed first, and the sample blogs when that cache is
     * empty.
     */
    private val _blogs = MutableStateFlow(sessionManager.getCachedBlogs().ifEmpty { SampleData.getSampleBlogs() })
    val blogs: StateFlow<List<BlogItem>> = _blogs.asStateFlow()

    /**
     * Starts empty on every launch. fetchUserPosts fills it, submitIdea prepends to it, and the
     * logout collector in init clears it.
     */
    private val _userPosts = MutableStateFlow<List<SourcingIdea>>(emptyList())
    val userPosts: StateFlow<List<SourcingIdea>> = _userPosts.asStateFlow()

    /**
     * Seeded from its own cache with no sample fallback, so a signed-out first launch shows an
     * empty list.
     */
    private val _userBlogs = MutableStateFlow(sessionManager.getCachedUserBlogs())
    val userBlogs: StateFlow<List<BlogItem>> = _userBlogs.asStateFlow()

    /**
     * Filled only by fetchIdeas, from the items whose status is "pending". moderateIdea removes an
     * item from it once the item is approved or rejected.
     */
    private val _pendingIdeas = MutableStateFlow<List<SourcingIdea>>(emptyList())
    val pendingIdeas: StateFlow<List<SourcingIdea>> = _pendingIdeas.asStateFlow()

    private val _pendingBlogs = MutableStateFlow<List<BlogItem>>(emptyList())
    val pendingBlogs: StateFlow<List<BlogItem>> = _pendingBlogs.asStateFlow()

    // Idea displayIds and blog effectiveSlugs, persisted by SessionManager.
    private val _likedIdeaIds = MutableStateFlow(sessionManager.getLikedIdeaIds())
    /**
     * setIdeaReaction is the only member that writes this set and the disliked one together, and
     * it keeps them disjoint. The revert in toggleIdeaReaction restores both from one snapshot.
     */
    val likedIdeaIds: StateFlow<Set<String>> = _likedIdeaIds.asStateFlow()

    private val _dislikedIdeaIds = MutableStateFlow(sessionManager.getDislikedIdeaIds())
    val dislikedIdeaIds: StateFlow<Set<String>> = _dislikedIdeaIds.asStateFlow()

    private val _likedBlogIds = MutableStateFlow(sessionManager.getLikedBlogIds())
    /**
     * fetchBlogs only adds slugs to this set. fetchBlogDetail and toggleBlogReaction can also
     * remove them, following the server's likedByMe.
     */
    val likedBlogIds: StateFlow<Set<String>> = _likedBlogIds.asStateFlow()

    /**
     * Read state is overlaid from the separate read-id set. The sample notifications appear only
     * when the cache is empty, and fetchServerNotifications does not count their ids as real
     * server data when it decides whether a fetch is the first run.
     */
    private val _notifications = MutableStateFlow(cachedNotificationsWithReadIds().ifEmpty { SampleData.getInitialNotifications() })
    val notifications: StateFlow<List<AppNotification>> = _notifications.asStateFlow()

    private val _communityQuestions = MutableStateFlow<List<CommunityQuestion>>(emptyList())
    val communityQuestions: StateFlow<List<CommunityQuestion>> = _communityQuestions.asStateFlow()

    // Kept in memory only; fetchCommunityQuestions rebuilds it from the questions' upvotedBy.
    private val _upvotedQuestionIds = MutableStateFlow<Set<String>>(emptySet())
    val upvotedQuestionIds: StateFlow<Set<String>> = _upvotedQuestionIds.asStateFlow()

    private val _blockedAlertMessage = MutableStateFlow<String?>(null)
    /**
     * Set by onUserBlocked. Cleared by clearBlockedAlert, or by syncUserStatusFromServer when the
     * server reports that the user is no longer blocked.
     */
    val blockedAlertMessage: StateFlow<String?> = _blockedAlertMessage.asStateFlow()

    private val _latestBannerNotification = MutableStateFlow<AppNotification?>(null)
    /**
     * Holds the most recent alert only. pushLocalNotification and fetchServerNotifications
     * overwrite it; the two banner clearers and clearAllNotifications set it to null.
     */
    val latestBannerNotification: StateFlow<AppNotification?> = _latestBannerNotification.asStateFlow()

    // The user's newest own posts, which the pollers refresh in detail.
    private val _myRecentPosts = MutableStateFlow<List<SourcingIdea>>(emptyList())
    /**
     * fetchUserPosts sets this to the first ten own posts in server order; submitIdea prepends
     * each new post.
     */
    val myRecentPosts: StateFlow<List<SourcingIdea>> = _myRecentPosts.asStateFlow()

    // Ids whose view was already recorded, or whose detail or saved state was already fetched in
    // this process, so polling does not inflate views or repeat the same requests.
    private val viewedKeys = java.util.Collections.synchronizedSet(mutableSetOf<String>())
    /**
     * viewedKeys holds "post_<id>" and "blog_<slug>". hydratedKeys holds a bare idea displayId,
     * "saved_<id>" or "blog_<slug>". Both sets are wrapped as synchronized because coroutines
     * launched on the IO dispatcher add to them concurrently. Both live only as long as this
     * instance.
     */
    private val hydratedKeys = java.util.Collections.synchronizedSet(mutableSetOf<String>())

    // Set by the first successful notification fetch of this instance.
    @Volatile private var notificationsFetched = false

    /**
     * The collector started here runs for the whole life of repoScope. It only clears lists on
     * sign-out: the liked and disliked sets, notifications and the public feeds stay.
     */
    init {
        // The providers are lambdas, so each request reads the current token, cookie and e-mail at
        // send time instead of the values at construction.
        NetworkClient.tokenProvider = { sessionManager.getAuthToken() }
        NetworkClient.cookieProvider = { sessionManager.buildCookieHeader() }
        NetworkClient.userEmailProvider = { sessionManager.currentUser.value?.email }
        // The listener slot is one global shared by every instance, so each new instance chains
        // the one before it instead of taking the slot away.
        val previousListener = NetworkClient.onAdminBlockDetected
        // Example: the foreground instance installs listener A, then the background instance
        // installs B, which wraps A. A block reply seen by either instance now marks this
        // repository first and then runs A.
        NetworkClient.onAdminBlockDetected = { reason ->
            onUserBlocked(reason)
            previousListener?.invoke(reason)
        }
        // A logout through SessionManager leaves no one's own data behind.
        repoScope.launch {
            // currentUser is a StateFlow, so collect delivers the current value at once and then
            // each change. A null value means signed out.
            sessionManager.currentUser.collect { user ->
                if (user == null) {
                    _userPosts.value = emptyList()
                    _userBlogs.value = emptyList()
                    _myRecentPosts.value = emptyList()
                    _upvotedQuestionIds.value = emptySet()
                }
            }
        }
    }

    // ----- Shared mechanics -----

    /**
     * The identity headers of one call, taken from the session at the moment of the call. Names
     * go through safeHeader because they may be Bengali.
     */
    private class Ids(val token: String?, val cookie: String?, val userId: String?, val email: String?, val name: String?)

    /**
     * Reads the session at the moment of the call, and callers capture the result before
     * launching, so a background send uses the identity of the moment the user acted. A stored
     * token "abc" becomes "Bearer abc"; no token gives null.
     */
    private fun ids(): Ids {
        val user = sessionManager.currentUser.value
        return Ids(
            sessionManager.getAuthToken()?.let { "Bearer $it" },
            sessionManager.buildCookieHeader(),
            user?.id,
            user?.email,
            user?.name.safeHeader()
        )
    }

    /**
     * The blocked text fallback, in the language currently chosen in the session.
     */
    private fun blockedText(): String = AppStrings.get("admin_blocked_msg", sessionManager.language.value)

    /**
     * Called first in every user-started action, so a signed-out or blocked user fails before any
     * request is sent. The stored block flag is set by onUserBlocked, so after one 403 block reply
     * later actions fail locally.
     */
    private fun requireUser(): UserProfile {
        val user = sessionManager.currentUser.value ?: throw IllegalStateException("Login required")
        if (user.isBlocked) throw UserBlockedException(user.restrictedReason.ifBlank { blockedText() })
        return user
    }

    /**
     * Turns a non-2xx reply into the exception the callers show: the server's message, and for a
     * 403 carrying NetworkClient's block markers a UserBlockedException after raising the alert.
     */
    private fun fail(resp: Response<*>): Nothing {
        // The error body can be read only once, and use closes it. A missing or unreadable body
        // becomes "", so the JSON step below yields "".
        val raw = try { resp.errorBody()?.use { it.string() } } catch (e: Exception) { null } ?: ""
        val message = try {
            // Prefers "message" and falls back to "error". A body that is not a JSON object gives
            // "".
            JSONObject(raw).let { it.optString("message").ifBlank { it.optString("error") } }
        } catch (e: Exception) { "" }
        // Example: a 403 whose body is {"isBlocked":true,"message":"X"} raises the alert with "X",
        // marks the stored user blocked and throws UserBlockedException("X"). A 403 without any of
        // the markers falls through to the plain Exception below.
        if (resp.code() == 403 && (raw.contains("\"isBlocked\":true") || raw.contains("\"isBlocked\": true") || raw.contains("রেস্ট্রিক্ট") || raw.contains("ব্লক"))) {
            val reason = message.ifBlank { blockedText() }
            onUserBlocked(reason)
            throw UserBlockedException(reason)
        }
        // Example: a 500 with an empty body throws Exception("HTTP 500").
        throw Exception(message.ifBlank { "HTTP ${resp.code()}" })
    }

    /**
     * The text of a successful raw reply, or null after closing the error body of a failed one.
     */
    private fun Response<ResponseBody>.text(): String? {
        // Used where failure is routine, such as the view-recording fallbacks and the optional
        // fetches. Closing the error body releases the connection even though nothing reads it.
        if (!isSuccessful) {
            errorBody()?.close()
            return null
        }
        // A successful reply with no body also gives null. Callers that chain fallbacks on null
        // therefore also move on after an empty 2xx.
        return body()?.use { it.string() }
    }

    /**
     * Throws through fail on any non-2xx reply. A successful reply can still return null, and the
     * parsers then receive null.
     */
    private fun Response<ResponseBody>.textOrFail(): String? {
        if (!isSuccessful) fail(this)
        return body()?.use { it.string() }
    }

    /**
     * The alert message is set on every call, so a later block reply raises the dialog again after
     * clearBlockedAlert. The stored user is rewritten only on the first call, while it is not yet
     * blocked.
     */
    private fun onUserBlocked(reason: String) {
        _blockedAlertMessage.value = reason
        val user = sessionManager.currentUser.value
        if (user != null && !user.isBlocked) {
            sessionManager.saveUser(user.copy(isBlocked = true, restrictedReason = reason))
        }
    }

    // Runs a member that must never throw; only cancellation passes.
    private suspend fun quietly(block: suspend CoroutineScope.() -> Unit) {
        // withContext waits for every child launched in the block. A failing child cancels its
        // siblings, and its exception comes out of withContext and is dropped below. Cancellation
        // is rethrown so that stopping a poll or screen still stops this work.
        try {
            withContext(Dispatchers.IO, block)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
        }
    }

    /**
     * Searches the lists in this order and returns the first match. An id held in the feed and in
     * the user's posts resolves to the feed copy.
     */
    private fun findIdea(id: String): SourcingIdea? =
        (_ideas.value + _userPosts.value + _pendingIdeas.value + _myRecentPosts.value).firstOrNull { it.displayId == id }

    /**
     * Blogs are matched by effectiveSlug and searched in the order feed, own blogs, pending queue.
     */
    private fun findBlog(slug: String): BlogItem? =
        (_blogs.value + _userBlogs.value + _pendingBlogs.value).firstOrNull { it.effectiveSlug == slug }

    /**
     * The transform runs once for each list that holds the id, so it must not depend on being
     * called once. Nothing here is persisted: callers save the idea cache themselves.
     */
    private fun updateIdeaEverywhere(id: String, transform: (SourcingIdea) -> SourcingIdea) {
        val apply = { list: List<SourcingIdea> -> list.map { if (it.displayId == id) transform(it) else it } }
        _ideas.update(apply)
        _userPosts.update(apply)
        _pendingIdeas.update(apply)
        _myRecentPosts.update(apply)
    }

    /**
     * Removes the id from all four idea lists; the on-disk caches are left for the caller.
     */
    private fun removeIdeaEverywhere(id: String) {
        val drop = { list: List<SourcingIdea> -> list.filter { it.displayId != id } }
        _ideas.update(drop)
        _userPosts.update(drop)
        _pendingIdeas.update(drop)
        _myRecentPosts.update(drop)
    }

    /**
     * The blog version of the idea helper, over the feed, own blogs and the pending queue.
     */
    private fun updateBlogEverywhere(slug: String, transform: (BlogItem) -> BlogItem) {
        val apply = { list: List<BlogItem> -> list.map { if (it.effectiveSlug == slug) transform(it) else it } }
        _blogs.update(apply)
        _userBlogs.update(apply)
        _pendingBlogs.update(apply)
    }

    /**
     * The blank-email guard matters because "" equals "" ignoring case. Without it, a user with no
     * e-mail would own every idea whose authorEmail is blank.
     */
    private fun isOwn(idea: SourcingIdea, user: UserProfile): Boolean =
        idea.effectiveAuthorId == user.id || (user.email.isNotBlank() && idea.authorEmail.equals(user.email, ignoreCase = true))

    /**
     * Shows a notification made on this device once, whichever instance sees the event first:
     * the event key is kept in the shared preferences.
     */
    private fun pushLocalNotification(n: AppNotification, eventKey: String) {
        // The key is marked before anything is shown, so a second call with the same key returns
        // here whichever instance makes it.
        if (sessionManager.hasNotifiedEvent(eventKey)) return
        sessionManager.markEventNotified(eventKey)
        // distinctBy keeps the first occurrence, so on an id clash the new notification replaces
        // the older one at the top of the list.
        _notifications.update { list -> (listOf(n) + list).distinctBy { it.id } }
        // Persisting the list lets the other instance pick it up in reloadNotificationsFromCache.
        sessionManager.saveCachedNotifications(_notifications.value)
        _latestBannerNotification.value = n
        sessionManager.showSystemNotification(n.id, n.title, n.message)
        sessionManager.playNotificationChime()
    }

    /**
     * Compares one of the user's own posts with its last snapshot and tells the user about an
     * approval, a rejection, new likes or new comments.
     */
    private fun trackOwnPost(idea: SourcingIdea) {
        // Any idea that is not the signed-in user's own, or has a blank id, is neither announced
        // nor snapshotted.
        val user = sessionManager.currentUser.value ?: return
        val id = idea.displayId
        if (id.isBlank() || !isOwn(idea, user)) return
        val likes = idea.effectiveLikesCount
        // The first time an id is seen there is no snapshot: it is recorded silently and nothing
        // is announced.
        val prev = sessionManager.getTrackedPostState(id)
        if (prev != null) {
            val (status, prevLikes, prevComments) = prev
            // The notification id and event key include the new value. Likes going from 5 to 7
            // give "post_<id>_likes_7", so each new count is announced once. Falling back to 6 and
            // rising to 7 again is not announced a second time.
            fun post(type: NotificationType, title: String, what: String, value: Any) = pushLocalNotification(
                AppNotification(id = "local_post_${id}_${what}_$value", title = title, message = idea.title, type = type, targetIdeaId = id),
                "post_${id}_${what}_$value"
            )
            // Only a move out of "pending" is announced. A post that goes from approved to
            // rejected raises no alert.
            if (status == "pending" && idea.status == "approved") post(NotificationType.APPROVAL, "🎉 আপনার পোস্ট অনুমোদিত হয়েছে!", "status", idea.status)
            if (status == "pending" && idea.status == "rejected") post(NotificationType.REJECTION, "⚠️ আপনার পোস্ট অনুমোদিত হয়নি", "status", idea.status)
            if (likes > prevLikes) post(NotificationType.LIKE, "❤️ নতুন লাইক", "likes", likes)
            if (idea.commentsCount > prevComments) post(NotificationType.COMMENT, "💬 নতুন কমেন্ট", "comments", idea.commentsCount)
        }
        // Saved on every pass, so the next comparison is against this pass and the same rise is
        // not announced twice.
        sessionManager.saveTrackedPostState(id, idea.status, likes, idea.commentsCount)
    }

    /**
     * Keeps what an earlier fetch already had (comments, images) when a list reply lacks it, and
     * fills images and avatars from the session caches.
     */
    private fun mergeIdea(fresh: SourcingIdea, old: SourcingIdea?): SourcingIdea {
        // Example: the list reply has no comments and a count of 2, while the earlier copy held 3
        // comments with a count of 3. The result keeps those 3 comments and max(2, 3) = 3.
        var idea = fresh
        if (old != null && idea.comments.isEmpty() && old.comments.isNotEmpty()) {
            idea = idea.copy(comments = old.comments, commentsCount = max(idea.commentsCount, old.commentsCount))
        }
        idea = withCachedImage(idea, old)
        // The avatar cache is keyed by effectiveAuthorId. A known avatar is written only when it
        // differs from the cached one, and an idea without an avatar borrows the cached one.
        val authorKey = idea.effectiveAuthorId
        val avatar = idea.effectiveAuthorAvatar
        if (avatar != null) {
            if (sessionManager.getCachedAuthorAvatar(authorKey) != avatar) sessionManager.saveCachedAuthorAvatar(authorKey, avatar)
        } else {
            sessionManager.getCachedAuthorAvatar(authorKey)?.let { idea = idea.copy(authorAvatar = it) }
        }
        return idea
    }

    /**
     * Fallback order for an idea without a real image: the old copy's non-blank rawBestImage, then
     * the cached image for the id, then the idea unchanged.
     */
    private fun withCachedImage(idea: SourcingIdea, old: SourcingIdea? = null): SourcingIdea {
        val id = idea.displayId
        if (idea.hasRealImage) {
            if (sessionManager.getCachedPostImage(id) != idea.rawBestImage) sessionManager.saveCachedPostImage(id, idea.rawBestImage)
            return idea
        }
        val image = old?.rawBestImage?.takeIf { it.isNotBlank() } ?: sessionManager.getCachedPostImage(id) ?: return idea
        return idea.copy(image = image)
    }

    /**
     * Read state lives in its own id set, written by markNotificationRead and
     * markAllNotificationsRead, so it is overlaid on whatever list was cached.
     */
    private fun cachedNotificationsWithReadIds(): List<AppNotification> {
        val readIds = sessionManager.getReadNotificationIds()
        return sessionManager.getCachedNotifications().map { if (it.id in readIds) it.copy(isRead = true) else it }
    }

    /**
     * Depth-first over the reply tree. A comment that matches is transformed and its own replies
     * are not searched further.
     */
    private fun List<CommentItem>.mapComment(id: String, transform: (CommentItem) -> CommentItem): List<CommentItem> =
        map { c -> if (c.displayId == id) transform(c) else if (c.replies.isNotEmpty()) c.copy(replies = c.replies.mapComment(id, transform)) else c }

    /**
     * Removing a comment drops its whole reply subtree with it, at any depth.
     */
    private fun List<CommentItem>.removeComment(id: String): List<CommentItem> =
        filter { it.displayId != id }.map { c -> if (c.replies.isNotEmpty()) c.copy(replies = c.replies.removeComment(id)) else c }

    /**
     * Depth-first search that returns the first comment with the id, checking each comment before
     * its replies.
     */
    private fun List<CommentItem>.findComment(id: String): CommentItem? {
        for (c in this) {
            if (c.displayId == id) return c
            c.replies.findComment(id)?.let { return it }
        }
        return null
    }

    /**
     * Puts a new comment where it belongs: the server's full list when it sent one, else the
     * single comment at the top level or under its parent.
     */
    private fun withNewComment(comments: List<CommentItem>, single: CommentItem, list: List<CommentItem>, parentId: String?): List<CommentItem> = when {
        // A non-empty server list replaces the local tree entirely. A reply whose parent "c9" is
        // not held locally is appended at the top level instead of being lost.
        list.isNotEmpty() -> list
        parentId.isNullOrBlank() || comments.findComment(parentId) == null -> comments + single
        else -> comments.mapComment(parentId) { it.copy(replies = it.replies + single) }
    }

    /**
     * Used when the reply has no parseable comment. The id is built from the current millisecond.
     */
    private fun localComment(user: UserProfile, text: String, parentId: String?) = CommentItem(
        id = "c_local_${System.currentTimeMillis()}",
        parentId = parentId,
        userName = user.name,
        userId = user.id,
        avatar = user.effectiveAvatar,
        text = text,
        content = text
    )

    private fun commentBody(user: UserProfile, text: String, parentId: String?, parentAuthorId: String?, parentAuthorName: String?) = mapOf<String, Any?>(
        "text" to text,
        "content" to text,
        "parentId" to parentId,
        "userId" to user.id,
        "userName" to user.name,
        "authorName" to user.name,
        "authorEmail" to user.email,
        "avatar" to user.effectiveAvatar,
        "parentAuthorId" to parentAuthorId,
        "parentAuthorName" to parentAuthorName
    )

    // ----- Small synchronous members -----

    fun clearLatestBanner() {
        _latestBannerNotification.value = null
    }

    fun dismissLatestBannerNotification() {
        _latestBannerNotification.value = null
    }

    fun clearBlockedAlert() {
        _blockedAlertMessage.value = null
    }

    /**
     * The background instance writes the notification cache; the foreground one reads it back
     * here on resume.
     */
    fun reloadNotificationsFromCache() {
        // An empty cache replaces the in-memory list only after the user has cleared
        // notifications. Otherwise an empty cache keeps what is shown, such as the sample
        // notifications.
        val cached = cachedNotificationsWithReadIds()
        if (cached.isNotEmpty() || sessionManager.areNotificationsCleared()) _notifications.value = cached
    }

    // ----- Auth and user -----

    /**
     * Saves the tokens, the Set-Cookie values and the user of a successful sign-in. A user the
     * server marks blocked is still signed in, and the blocked dialog is raised.
     */
    private suspend fun signIn(avatarFallback: String? = null, call: suspend () -> Response<AuthResponse>): UserProfile = withContext(Dispatchers.IO) {
        // Runs on IO. Any non-2xx reply goes through fail, so a blocked account's 403 raises the
        // alert before this throws.
        val resp = call()
        if (!resp.isSuccessful) fail(resp)
        val body = resp.body() ?: throw Exception("HTTP ${resp.code()}")
        var user = body.profile ?: throw Exception(body.message ?: "Login failed")
        // The fallback avatar applies only when the server's profile has no avatar and
        // isValidAvatarUrl accepts the fallback; only loginWithGoogle passes one.
        if (user.avatar.isBlank() && isValidAvatarUrl(avatarFallback)) user = user.copy(avatar = avatarFallback!!)
        // Only each cookie's name=value part is kept. "sid=abc; Path=/; HttpOnly" and "csrf=x;
        // Secure" become "sid=abc; csrf=x".
        val cookies = resp.headers().values("Set-Cookie").map { it.substringBefore(';').trim() }.filter { it.isNotBlank() }.joinToString("; ")
        sessionManager.saveTokens(body.effectiveToken, body.refreshToken, cookies)
        sessionManager.saveUser(user)
        if (user.isBlocked) onUserBlocked(user.restrictedReason.ifBlank { blockedText() })
        user
    }

    /**
     * The e-mail is trimmed; the password is sent exactly as typed.
     */
    suspend fun loginUser(email: String, password: String): UserProfile =
        signIn { api.login(mapOf("email" to email.trim(), "password" to password)) }

    suspend fun registerUser(name: String, email: String, password: String, district: String, division: String): UserProfile =
        signIn { api.signup(mapOf("name" to name.trim(), "email" to email.trim(), "password" to password, "district" to district, "division" to division)) }

    /**
     * The Google avatar is sent to the server and also serves as the local fallback when the
     * returned profile has none.
     */
    suspend fun loginWithGoogle(email: String, name: String, avatar: String, uid: String): UserProfile =
        signIn(avatar) { api.loginWithGoogle(mapOf("email" to email.trim(), "name" to name, "avatar" to avatar, "uid" to uid)) }

    suspend fun updateUserProfile(name: String, bio: String, district: String, division: String, area: String, phone: String, avatar: String) = withContext(Dispatchers.IO) {
        val user = requireUser()
        val h = ids()
        val body = mapOf<String, Any?>("name" to name, "bio" to bio, "district" to district, "division" to division, "area" to area, "phone" to phone, "avatar" to avatar)
        // The name header comes from the new name rather than the stored one, so the request
        // carries the name being saved.
        val resp = api.updateProfile(h.token, h.cookie, h.userId, h.email, name.safeHeader(), body)
        if (!resp.isSuccessful) fail(resp)
        val local = user.copy(name = name, bio = bio, district = district, division = division, area = area, phone = phone, avatar = avatar.ifBlank { user.avatar })
        // A reply profile with neither an id nor an e-mail is ignored in favour of the locally
        // edited copy. A blank avatar argument keeps the previous avatar in that copy.
        val server = resp.body()?.profile?.takeIf { it.id.isNotBlank() || it.email.isNotBlank() }
        sessionManager.saveUser(server ?: local)
    }

    /**
     * Delegates to syncUserStatusFromServer, so it never throws.
     */
    suspend fun refreshCurrentUserStatus() {
        syncUserStatusFromServer()
    }

    /**
     * Takes the server's view of the signed-in user (role, block state, profile fields, saved
     * lists) into the session. A newly blocked user gets the blocked dialog; an unblocked one
     * loses it.
     */
    suspend fun syncUserStatusFromServer() = quietly {
        // A signed-out session makes no request.
        val user = sessionManager.currentUser.value ?: return@quietly
        val h = ids()
        val resp = api.getMeProfile(h.token, h.cookie, h.userId, h.email, h.name)
        val server = resp.body()?.profile
        if (!resp.isSuccessful || server == null) {
            resp.errorBody()?.close()
            return@quietly
        }
        // Role, block state, reason and status are taken from the server as they are, even when
        // blank. Text fields the server sends blank keep the local value, so a server name of ""
        // keeps the stored name. Null saved lists keep the local ones.
        val merged = user.copy(
            role = server.role,
            isBlocked = server.isBlocked,
            restrictedReason = server.restrictedReason,
            status = server.status,
            name = server.name.ifBlank { user.name },
            district = server.district.ifBlank { user.district },
            division = server.division.ifBlank { user.division },
            bio = server.bio.ifBlank { user.bio },
            area = server.area.ifBlank { user.area },
            phone = server.phone.ifBlank { user.phone },
            avatar = server.avatar.ifBlank { user.avatar },
            rawSavedPosts = server.rawSavedPosts ?: user.rawSavedPosts,
            rawSavedIdeas = server.rawSavedIdeas ?: user.rawSavedIdeas,
            rawBookmarks = server.rawBookmarks ?: user.rawBookmarks
        )
        sessionManager.saveUser(merged)
        // Only a change of block state acts on the alert: newly blocked raises it, and unblocked
        // clears it.
        if (merged.isBlocked && !user.isBlocked) onUserBlocked(merged.restrictedReason.ifBlank { blockedText() })
        if (!merged.isBlocked && user.isBlocked) _blockedAlertMessage.value = null
    }

    /**
     * Merges the ids the server keeps as saved into the session, through the first of the three
     * endpoints that answers with any; ids the user explicitly unsaved stay unsaved. Ideas known
     * here but not saved are then asked about one by one.
     */
    suspend fun syncSavedPostsFromServer() = quietly {
        // A signed-out session does nothing. The identity headers are captured once and shared by
        // every call below.
        val user = sessionManager.currentUser.value ?: return@quietly
        val h = ids()
        val calls = listOf<suspend () -> Response<ResponseBody>>(
            { api.getMySavedPosts(h.token, h.cookie, h.userId, h.email) },
            { api.getMyBookmarks(h.token, h.cookie, h.userId, h.email) },
            { api.getMeOverview(h.token, h.cookie, h.userId, h.email) }
        )
        for (call in calls) {
            // text() turns a failed reply into null for the parser. Example: saved-posts yields no
            // ids and bookmarks yields [a, b]; then [a, b] are added, and the overview endpoint is
            // not called.
            val (savedIds, fullIdeas) = JsonResponseParser.parseSavedPostsResponse(call().text())
            if (savedIds.isEmpty()) continue
            sessionManager.addSavedIdeaIds(savedIds)
            // Full approved ideas from the reply that the feed lacks are appended at its end.
            _ideas.update { list -> list + fullIdeas.filter { f -> f.status == "approved" && list.none { it.displayId == f.displayId } } }
            break
        }
        // The one-by-one check runs only when both a token and a cookie are present.
        if (h.token != null && h.cookie != null) {
            val saved = sessionManager.savedIdeaIds.value
            val found = coroutineScope {
                // Takes up to ten feed ideas not yet saved and not yet checked. Keys are added
                // before the requests go out, so a check that fails is not retried in this
                // instance. The checks run concurrently, and every non-null result is added as a
                // saved id.
                _ideas.value.filter { it.displayId.isNotBlank() && it.displayId !in saved && "saved_" + it.displayId !in hydratedKeys }.take(10)
                    .onEach { hydratedKeys.add("saved_" + it.displayId) }
                    .map { async { checkPostSaved(it.displayId, h.token, h.cookie, user.id, user.email) } }
                    .awaitAll()
            }
            sessionManager.addSavedIdeaIds(found.filterNotNull())
        }
    }

    /**
     * Brings everything that belongs to the signed-in user up to date.
     */
    suspend fun refreshAuthenticatedState() = quietly {
        // syncUserStatus runs to completion first; then the four loads run in parallel, and
        // coroutineScope returns once all of them have finished.
        if (sessionManager.currentUser.value == null) return@quietly
        syncUserStatus()
        coroutineScope {
            launch { UserPostsFetch(this@AppRepository).run() }
            launch { UserBlogsFetch(this@AppRepository).run() }
            launch { syncSavedPosts() }
            launch { ServerNotificationsFetch(this@AppRepository).run() }
        }
    }

    suspend fun initialize() = quietly {
        // The flag is set before the launch, so a second initialize in the same process skips the
        // visitor call. The reply body is closed and any failure is ignored.
        if (!visitorTracked) {
            visitorTracked = true
            launch {
                try {
                    api.trackVisitor(mapOf("visitorId" to sessionManager.getDeviceId(), "platform" to "android", "userId" to (sessionManager.currentUser.value?.id ?: ""))).body()?.close()
                } catch (e: Exception) {
                }
            }
        }
        // The three public loads run in parallel, and quietly waits for them.
        launch { IdeasFetch(this@AppRepository).run() }
        launch { BlogsFetch(this@AppRepository).run() }
        launch { CommunityQuestionsFetch(this@AppRepository).run() }
        // Signed-in sessions also refresh their own data, in parallel with the public loads.
        if (sessionManager.currentUser.value != null) launch { refreshAuthenticatedState() }
    }

    // ----- Ideas -----

    /**
     * Loads the public feed in the server's order: pending items go to the admin queue, rejected
     * ones are dropped, and blog mirror posts are hidden. New posts of followed authors are
     * announced, and ideas still lacking an image or comments are hydrated once.
     */
    suspend fun fetchIdeas() = quietly {
        // A failed reply or an unparseable list leaves every list and cache as it was.
        val resp = api.getPosts()
        val list = resp.body()?.list
        if (!resp.isSuccessful || list == null) {
            resp.errorBody()?.close()
            return@quietly
        }
        // associateBy keeps the last value for a key, so an id held in both lists merges against
        // its pending copy.
        val old = (_ideas.value + _pendingIdeas.value).associateBy { it.displayId }
        // Server order is kept; blog mirror posts are dropped before merging.
        val merged = list.filter { !sessionManager.isBlogMirrorPostId(it.displayId) }.map { mergeIdea(it, old[it.displayId]) }
        // Example statuses approved, pending and rejected: the pending item goes to the admin
        // queue, the rejected one is dropped, and the approved one, like any other status, goes to
        // the feed.
        _pendingIdeas.value = merged.filter { it.status == "pending" }
        _ideas.value = merged.filter { it.status != "pending" && it.status != "rejected" }
        val user = sessionManager.currentUser.value
        if (user != null) {
            // Ideas the list reply marks as saved by this user are added to the saved set; nothing
            // is removed from it here.
            sessionManager.addSavedIdeaIds(merged.filter { it.isSavedByUser(user.id, user.email) }.map { it.displayId })
        }
        // An empty known set means no earlier fetch recorded ids, so this fetch announces nothing
        // and only records them. On later fetches, an id not seen before whose author the user
        // follows gets one alert.
        val known = sessionManager.getKnownPostIdsForFollowed()
        if (known.isNotEmpty()) {
            _ideas.value.filter { it.displayId !in known && sessionManager.isFollowingUser(it.effectiveAuthorId, it.authorDisplayName) }.forEach {
                pushLocalNotification(
                    AppNotification(id = "local_following_${it.displayId}", title = "🔔 আপনার ফলো করা উদ্যোক্তার নতুন পোস্ট!", message = "${it.authorDisplayName}: ${it.title}", type = NotificationType.FOLLOWING_POST, targetIdeaId = it.displayId),
                    "following_post_${it.displayId}"
                )
            }
        }
        // The new ids are recorded after the announcement pass, so the same post is not announced
        // by the next fetch.
        val unknown = _ideas.value.map { it.displayId }.filter { it !in known }
        if (unknown.isNotEmpty()) sessionManager.addKnownPostIdsForFollowed(unknown)
        // The feed cache is written before hydration starts.
        sessionManager.saveCachedIdeas(_ideas.value)
        // Picks up to six ideas that lack a real image, or report comments without holding any,
        // and were not picked before. Their keys are added up front, so each idea is attempted
        // once per instance even if hydration fails.
        val toHydrate = _ideas.value.filter { (!it.hasRealImage || (it.comments.isEmpty() && it.commentsCount > 0)) && it.displayId !in hydratedKeys }.take(6)
            .onEach { hydratedKeys.add(it.displayId) }
        if (toHydrate.isNotEmpty()) IdeaHydrationJob(toHydrate, this@AppRepository).hydrate(this)
    }

    /**
     * Refreshes one idea in every list that holds it, with its comments, the viewer's reaction and
     * saved state, and records one view per process when asked to.
     */
    suspend fun fetchIdeaDetail(ideaId: String, recordView: Boolean = true) = quietly {
        if (ideaId.isBlank()) return@quietly
        val existing = findIdea(ideaId)
        // The existing copy is passed to the parser. A failed or unparseable reply returns here
        // with every list unchanged.
        var idea = JsonResponseParser.parseIdeaDetail(api.getPostDetail(ideaId).text(), existing).first ?: return@quietly
        // Example: a count of 3 and a fetched tree of 2 comments with one reply each, 4 in all,
        // gives a count of 4.
        if (idea.comments.isEmpty()) {
            val list = JsonResponseParser.parseComments(api.getPostComments(ideaId).text())
            if (list.isNotEmpty()) idea = idea.copy(comments = list, commentsCount = max(idea.commentsCount, list.totalCommentsAndRepliesCount()))
        }
        val user = sessionManager.currentUser.value
        // Viewer state is fetched only for a signed-in user. Its reaction overwrites both reaction
        // sets, and its saved flag can add the id but not remove it.
        if (user != null) {
            val h = ids()
            val state = api.getPostViewerState(ideaId, h.token, h.cookie, h.userId, h.email)
            val viewer = state.body()
            if (state.isSuccessful && viewer != null) {
                setIdeaReaction(ideaId, viewer.reaction)
                if (viewer.saved) sessionManager.addSavedIdeaIds(listOf(ideaId))
            } else {
                state.errorBody()?.close()
            }
        }
        // The image falls back to the existing copy or the cached image when the detail reply
        // lacks a real one.
        val final = withCachedImage(idea, existing)
        // The same object replaces the idea in every list that holds it; trackOwnPost then
        // compares it with the saved snapshot.
        updateIdeaEverywhere(ideaId) { final }
        trackOwnPost(final)
        // add returns false when the key is already present, so a repeat call on this instance
        // skips recording.
        if (recordView && viewedKeys.add("post_$ideaId")) {
            val deviceId = sessionManager.getDeviceId()
            val body = mapOf<String, Any?>("visitorId" to deviceId, "userId" to user?.id)
            try {
                // Tries the main POST, then a POST to the plural views path, then a GET. A failed
                // reply or an empty 2xx body moves on to the next one. Exceptions are dropped
                // here, so the refreshed idea applied above stays in place.
                if (api.recordPostView(ideaId, deviceId, user?.id, user?.email, body).text() == null &&
                    api.recordPostViewFallback("posts/$ideaId/views", deviceId, user?.id, user?.email, body).text() == null
                ) {
                    api.recordPostViewGetFallback("posts/$ideaId/view?visitorId=$deviceId", deviceId, user?.id, user?.email).text()
                }
            } catch (e: Exception) {
            }
        }
    }

    // "like" and "dislike" exclude each other; anything else clears both.
    private fun setIdeaReaction(ideaId: String, reaction: String?) {
        // Example: "like" adds the id to the liked set and removes it from the disliked set; null
        // removes it from both.
        _likedIdeaIds.update { if (reaction == "like") it + ideaId else it - ideaId }
        _dislikedIdeaIds.update { if (reaction == "dislike") it + ideaId else it - ideaId }
        // Both sets are persisted, so the reaction survives a restart and is visible to the other
        // instance.
        sessionManager.saveLikedIdeaIds(_likedIdeaIds.value)
        sessionManager.saveDislikedIdeaIds(_dislikedIdeaIds.value)
    }

    suspend fun fetchUserPosts() = quietly {
        // A signed-out session makes no request.
        if (sessionManager.currentUser.value == null) return@quietly
        val h = ids()
        val resp = api.getMyPosts(h.token, h.cookie, h.userId, h.email, h.name)
        val list = resp.body()?.list
        if (!resp.isSuccessful || list == null) {
            resp.errorBody()?.close()
            return@quietly
        }
        // associateBy keeps the last entry for a key, so when both lists hold an id, the feed copy
        // is the one merged against.
        val old = (_userPosts.value + _ideas.value).associateBy { it.displayId }
        val merged = list.filter { !sessionManager.isBlogMirrorPostId(it.displayId) }.map { mergeIdea(it, old[it.displayId]) }
        _userPosts.value = merged
        // Only the first ten posts in server order are kept for the pollers.
        _myRecentPosts.value = merged.take(10)
        // Every own post is compared with its snapshot, so approvals, likes and comments are
        // announced from this fetch too.
        merged.forEach { trackOwnPost(it) }
    }

    suspend fun submitIdea(
        title: String, category: String, district: String, division: String, area: String, exactLocation: String,
        wholesalePrice: Double, wholesalePriceMax: Double, retailPrice: Double, retailPriceMax: Double,
        unit: String, description: String, image: String
    ): SourcingIdea = withContext(Dispatchers.IO) {
        // Fails before any request for a signed-out or blocked user.
        val user = requireUser()
        val h = ids()
        val body = mapOf<String, Any?>(
            "title" to title, "category" to category, "district" to district, "division" to division,
            "area" to area, "upazilaOrArea" to area, "exactLocation" to exactLocation,
            "wholesalePrice" to wholesalePrice, "wholesalePriceMax" to wholesalePriceMax,
            "retailPrice" to retailPrice, "retailPriceMax" to retailPriceMax, "unit" to unit,
            "description" to description, "image" to image, "images" to listOf(image).filter { it.isNotBlank() },
            "userId" to user.id, "authorName" to user.name, "authorEmail" to user.email, "authorAvatar" to user.effectiveAvatar
        )
        // District and division also go out as headers through safeHeader, as names do, since they
        // may be Bengali.
        val resp = api.createPost(h.token, h.cookie, h.userId, h.email, h.name, user.district.safeHeader(), user.division.safeHeader(), body)
        if (!resp.isSuccessful) fail(resp)
        val reply = resp.body()
        // When the reply has no parseable idea, one is built from the form with the server's id if
        // it sent one, else "", and status "pending".
        var idea = reply?.idea ?: SourcingIdea(
            id = reply?.id ?: "", title = title, category = category, district = district, division = division,
            area = area, upazilaOrArea = area, exactLocation = exactLocation, wholesalePrice = wholesalePrice,
            wholesalePriceMax = wholesalePriceMax, retailPrice = retailPrice, retailPriceMax = retailPriceMax,
            unit = unit, description = description, image = image, userId = user.id, authorName = user.name,
            authorEmail = user.email, authorAvatar = user.effectiveAvatar, status = "pending"
        )
        // A reply idea without a real image keeps the submitted image.
        if (!idea.hasRealImage && image.isNotBlank()) idea = idea.copy(image = image)
        sessionManager.saveCachedPostImage(idea.displayId, image)
        // Prepended to the user's lists; the public feed gets the idea only when it is already
        // approved.
        _userPosts.update { listOf(idea) + it }
        _myRecentPosts.update { listOf(idea) + it }
        if (idea.status == "approved") _ideas.update { listOf(idea) + it }
        // A zero snapshot lets the first later fetch announce the approval and any likes or
        // comments.
        sessionManager.saveTrackedPostState(idea.displayId, idea.status, 0, 0)
        idea
    }

    suspend fun updatePost(
        postId: String, title: String, wholesalePrice: Double, wholesalePriceMax: Double, retailPrice: Double,
        retailPriceMax: Double, unit: String, description: String, area: String, exactLocation: String
    ) = withContext(Dispatchers.IO) {
        requireUser()
        val h = ids()
        val body = mapOf<String, Any?>(
            "title" to title, "wholesalePrice" to wholesalePrice, "wholesalePriceMax" to wholesalePriceMax,
            "retailPrice" to retailPrice, "retailPriceMax" to retailPriceMax, "unit" to unit, "description" to description,
            "area" to area, "upazilaOrArea" to area, "exactLocation" to exactLocation
        )
        // The server is updated first. A failure throws here before anything local changes.
        val raw = api.updatePost(postId, h.token, h.cookie, h.userId, h.email, h.name, body).textOrFail()
        val existing = findIdea(postId)
        // Null when the post is not held in any list; the parser then gets no base to fill from.
        val edited = existing?.copy(
            title = title, wholesalePrice = wholesalePrice, wholesalePriceMax = wholesalePriceMax, retailPrice = retailPrice,
            retailPriceMax = retailPriceMax, unit = unit, description = description, area = area, upazilaOrArea = area,
            exactLocation = exactLocation
        )
        // A reply that cannot be parsed into an idea leaves the local lists unchanged even though
        // the server accepted the edit.
        val parsed = JsonResponseParser.parseIdeaDetail(raw, edited).first ?: return@withContext
        updateIdeaEverywhere(postId) { parsed }
        // Only the feed cache is persisted; the other lists live in memory.
        sessionManager.saveCachedIdeas(_ideas.value)
    }

    suspend fun deletePost(postId: String) = withContext(Dispatchers.IO) {
        requireUser()
        val h = ids()
        // A failed delete throws before anything is removed locally.
        api.deletePost(postId, h.token, h.cookie, h.userId, h.email, h.name).textOrFail()
        removeIdeaEverywhere(postId)
        sessionManager.saveCachedIdeas(_ideas.value)
    }

    suspend fun approveIdea(ideaId: String) = moderateIdea(ideaId, "approved", null)

    suspend fun rejectIdea(ideaId: String, reason: String) = moderateIdea(ideaId, "rejected", reason)

    /**
     * The callers launch without a catch, so a failure only leaves the queue as it was; a block
     * reply still raises the blocked dialog.
     */
    private suspend fun moderateIdea(ideaId: String, status: String, reason: String?) = quietly {
        // A signed-out or blocked user, or a failed request, ends the member quietly with the
        // lists unchanged.
        requireUser()
        val h = ids()
        val body = if (reason == null) mapOf<String, Any?>("status" to status) else mapOf("status" to status, "rejectionReason" to reason)
        api.updatePost(ideaId, h.token, h.cookie, h.userId, h.email, h.name, body).textOrFail()
        // The idea is taken before it is removed from the lists, so an approval can reinsert the
        // full item.
        val idea = findIdea(ideaId)?.copy(status = status, rejectionReason = reason)
        _pendingIdeas.update { list -> list.filter { it.displayId != ideaId } }
        // The item leaves the feed either way, and an approved one returns at the top. Example:
        // rejecting an idea that was in the feed removes it from there.
        _ideas.update { list -> list.filter { it.displayId != ideaId }.let { rest -> if (status == "approved" && idea != null) listOf(idea) + rest else rest } }
        // The user's own list keeps the item and only takes the new status and reason.
        _userPosts.update { list -> list.map { if (it.displayId == ideaId) it.copy(status = status, rejectionReason = reason) else it } }
        sessionManager.saveCachedIdeas(_ideas.value)
    }

    // ----- Blogs -----

    suspend fun fetchBlogs() = quietly {
        // A failed reply or an unparseable list leaves every blog list as it was.
        val resp = api.getBlogs()
        val list = resp.body()?.list
        if (!resp.isSuccessful || list == null) {
            resp.errorBody()?.close()
            return@quietly
        }
        // associateBy keeps the last entry, so a slug held in both lists merges against its
        // pending copy.
        val old = (_blogs.value + _pendingBlogs.value).associateBy { it.effectiveSlug }
        val merged = list.map { fresh ->
            val prev = old[fresh.effectiveSlug]
            // Previous content and comments are kept only when the fresh item has neither. A fresh
            // item with content but no comments is taken as it is.
            if (prev != null && fresh.content.isBlank() && fresh.comments.isEmpty()) fresh.copy(rawContent = prev.rawContent, comments = prev.comments) else fresh
        }
        _pendingBlogs.value = merged.filter { it.status == "pending" }
        _blogs.value = merged.filter { it.status != "pending" && it.status != "rejected" }
        // Only adds slugs that the list reports as liked; slugs no longer liked are not removed
        // here.
        val liked = merged.filter { it.likedByMe }.map { it.effectiveSlug }
        if (!_likedBlogIds.value.containsAll(liked)) {
            _likedBlogIds.update { it + liked }
            sessionManager.saveLikedBlogIds(_likedBlogIds.value)
        }
        // The slug-to-idea mapping lets deleteBlog also remove the blog's mirror idea.
        merged.forEach { blog -> blog.adminIdeaId?.let { sessionManager.saveBlogAdminIdeaId(blog.effectiveSlug, it) } }
        sessionManager.saveCachedBlogs(_blogs.value)
        // hydratedKeys.add returns true only the first time, so each blog with blank content is
        // queued once per instance.
        val toHydrate = _blogs.value.filter { it.content.isBlank() && hydratedKeys.add("blog_" + it.effectiveSlug) }
        if (toHydrate.isNotEmpty()) BlogHydrationJob(toHydrate, this@AppRepository).hydrate(this)
    }

    suspend fun fetchBlogDetail(slug: String, recordView: Boolean = true) = quietly {
        if (slug.isBlank()) return@quietly
        val h = ids()
        val existing = findBlog(slug)
        // The identity headers let the detail report likedByMe for this user. A failed or
        // unparseable reply returns with nothing changed.
        var blog = JsonResponseParser.parseBlogDetail(api.getBlogDetail(slug, h.token, h.cookie, h.userId, h.email).text(), existing).first ?: return@quietly
        if (blog.comments.isEmpty()) {
            val list = JsonResponseParser.parseComments(api.getBlogComments(slug).text())
            if (list.isNotEmpty()) blog = blog.copy(comments = list, commentsCount = max(blog.commentsCount, list.totalCommentsAndRepliesCount()))
        }
        // The server's likedByMe wins in both directions, unlike fetchBlogs, which only adds.
        _likedBlogIds.update { if (blog.likedByMe) it + slug else it - slug }
        sessionManager.saveLikedBlogIds(_likedBlogIds.value)
        updateBlogEverywhere(slug) { blog }
        sessionManager.saveCachedBlogs(_blogs.value)
        val user = sessionManager.currentUser.value
        // The same three-step chain as for ideas; the GET fallback uses the singular "blog/" path.
        if (recordView && viewedKeys.add("blog_$slug")) {
            val deviceId = sessionManager.getDeviceId()
            val body = mapOf<String, Any?>("visitorId" to deviceId, "userId" to user?.id)
            try {
                if (api.recordBlogView(slug, deviceId, user?.id, user?.email, body).text() == null &&
                    api.recordBlogViewFallback("blogs/$slug/views", deviceId, user?.id, user?.email, body).text() == null
                ) {
                    api.recordBlogViewGetFallback("blog/$slug/view?visitorId=$deviceId", deviceId, user?.id, user?.email).text()
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * A signed-out session makes no request.
     */
    suspend fun fetchUserBlogs() = quietly {
        if (sessionManager.currentUser.value == null) return@quietly
        val h = ids()
        val resp = api.getMyBlogs(h.token, h.cookie, h.userId, h.email, h.name)
        val list = resp.body()?.list
        if (!resp.isSuccessful || list == null) {
            resp.errorBody()?.close()
            return@quietly
        }
        // The server list replaces the old one wholesale, with no merging of earlier content.
        _userBlogs.value = list
        sessionManager.saveCachedUserBlogs(list)
        list.forEach { blog ->
            blog.adminIdeaId?.let { sessionManager.saveBlogAdminIdeaId(blog.effectiveSlug, it) }
        }
    }

    /**
     * Fails before any request for a signed-out or blocked user.
     */
    suspend fun submitBlog(title: String, customSlug: String, category: String, authorTitle: String, excerpt: String, content: String, coverImage: String) = withContext(Dispatchers.IO) {
        val user = requireUser()
        val h = ids()
        val body = mapOf<String, Any?>(
            "title" to title, "slug" to customSlug, "customSlug" to customSlug, "category" to category,
            "authorTitle" to authorTitle, "excerpt" to excerpt, "content" to content, "coverImage" to coverImage,
            "image" to coverImage, "authorName" to user.name, "authorAvatar" to user.effectiveAvatar,
            "authorEmail" to user.email, "userId" to user.id
        )
        var resp = api.createBlog(h.token, h.cookie, h.userId, h.email, h.name, body)
        // A 404 or 405 from the first endpoint retries on the plural one; the first error body is
        // closed before the second call.
        if (resp.code() == 404 || resp.code() == 405) {
            resp.errorBody()?.close()
            resp = api.createBlogPlural(h.token, h.cookie, h.userId, h.email, h.name, body)
        }
        if (!resp.isSuccessful) fail(resp)
        // Without a returned item, one is built from the form as "pending"; a blank custom slug
        // becomes null.
        val blog = resp.body()?.item ?: BlogItem(
            slug = customSlug, customSlug = customSlug.ifBlank { null }, title = title, category = category, excerpt = excerpt,
            rawContent = content, coverImage = coverImage, authorTitle = authorTitle, authorName = user.name,
            authorAvatar = user.effectiveAvatar, userId = user.id, status = "pending"
        )
        blog.adminIdeaId?.let { sessionManager.saveBlogAdminIdeaId(blog.effectiveSlug, it) }
        // The new blog is prepended to the user's blogs and cached; the public feed gets it only
        // when it is approved.
        _userBlogs.update { listOf(blog) + it }
        sessionManager.saveCachedUserBlogs(_userBlogs.value)
        if (blog.status == "approved") _blogs.update { listOf(blog) + it }
    }

    suspend fun deleteBlog(blogSlug: String) = withContext(Dispatchers.IO) {
        requireUser()
        val h = ids()
        // A failed delete throws before any local removal.
        api.deleteBlog(blogSlug, h.token, h.cookie, h.userId, h.email, h.name).textOrFail()
        val drop = { list: List<BlogItem> -> list.filter { it.effectiveSlug != blogSlug } }
        _blogs.update(drop)
        _userBlogs.update(drop)
        _pendingBlogs.update(drop)
        // A blog with a recorded mirror idea also removes that idea from all four idea lists.
        sessionManager.getBlogAdminIdeaId(blogSlug)?.let { removeIdeaEverywhere(it) }
        sessionManager.saveCachedBlogs(_blogs.value)
        sessionManager.saveCachedUserBlogs(_userBlogs.value)
    }

    suspend fun approveBlog(blogSlug: String) = moderateBlog(blogSlug, "approved", null)

    suspend fun rejectBlog(blogSlug: String, reason: String) = moderateBlog(blogSlug, "rejected", reason)

    /**
     * Works like moderateIdea: failures are swallowed, and a block reply still raises the alert
     * through fail.
     */
    private suspend fun moderateBlog(blogSlug: String, status: String, reason: String?) = quietly {
        requireUser()
        val h = ids()
        val body = if (reason == null) mapOf<String, Any?>("status" to status) else mapOf("status" to status, "rejectionReason" to reason)
        api.updateBlog(blogSlug, h.token, h.cookie, h.userId, h.email, h.name, body).textOrFail()
        // The blog is found before it leaves the queue, so an approval can reinsert it at the top
        // of the feed.
        val blog = findBlog(blogSlug)?.copy(status = status, rejectionReason = reason)
        _pendingBlogs.update { list -> list.filter { it.effectiveSlug != blogSlug } }
        _blogs.update { list -> list.filter { it.effectiveSlug != blogSlug }.let { rest -> if (status == "approved" && blog != null) listOf(blog) + rest else rest } }
        _userBlogs.update { list -> list.map { if (it.effectiveSlug == blogSlug) it.copy(status = status, rejectionReason = reason) else it } }
        sessionManager.saveCachedBlogs(_blogs.value)
    }

    // ----- Comments -----

    suspend fun addCommentToIdea(ideaId: String, text: String, parentCommentId: String? = null, parentAuthorId: String? = null, parentAuthorName: String? = null): CommentItem = withContext(Dispatchers.IO) {
        val user = requireUser()
        val h = ids()
        // The comment is posted before anything local changes, so a failure leaves the thread as
        // it was.
        val raw = api.addPostComment(ideaId, h.token, h.cookie, h.userId, h.email, h.name, commentBody(user, text, parentCommentId, parentAuthorId, parentAuthorName)).textOrFail()
        val (parsed, list) = JsonResponseParser.parseSingleCommentAndList(raw)
        // When the reply has no parseable comment, one is built locally from the user and the
        // text.
        val single = parsed ?: localComment(user, text, parentCommentId)
        updateIdeaEverywhere(ideaId) { idea ->
            val comments = withNewComment(idea.comments, single, list, parentCommentId)
            // Example: a count of 4 and a server list totalling 6 gives 6. With no server list and
            // a tree of 2, it gives 4 + 1 = 5.
            idea.copy(comments = comments, commentsCount = max(idea.commentsCount + 1, comments.totalCommentsAndRepliesCount()))
        }
        // Only the feed cache is persisted. The blog version below persists nothing.
        sessionManager.saveCachedIdeas(_ideas.value)
        single
    }

    suspend fun addCommentToBlog(blogKey: String, content: String, parentCommentId: String? = null, parentCommentAuthorId: String? = null, parentCommentAuthorName: String? = null): CommentItem = withContext(Dispatchers.IO) {
        val user = requireUser()
        val h = ids()
        val raw = api.addBlogComment(blogKey, h.token, h.cookie, h.userId, h.email, h.name, commentBody(user, content, parentCommentId, parentCommentAuthorId, parentCommentAuthorName)).textOrFail()
        val (parsed, list) = JsonResponseParser.parseSingleCommentAndList(raw)
        val single = parsed ?: localComment(user, content, parentCommentId)
        // The blog version of the same placement and count rule.
        updateBlogEverywhere(blogKey) { blog ->
            val comments = withNewComment(blog.comments, single, list, parentCommentId)
            blog.copy(comments = comments, commentsCount = max(blog.commentsCount + 1, comments.totalCommentsAndRepliesCount()))
        }
        single
    }

    suspend fun deleteComment(ideaId: String, commentId: String) = withContext(Dispatchers.IO) {
        requireUser()
        val h = ids()
        api.deleteComment(commentId, h.token, h.cookie, h.userId, h.email, h.name).textOrFail()
        updateIdeaEverywhere(ideaId) { idea ->
            val comments = idea.comments.removeComment(commentId)
            // The count is recomputed from the loaded tree. A count of 10 with 3 comments loaded
            // drops to 2 after one deletion.
            idea.copy(comments = comments, commentsCount = comments.totalCommentsAndRepliesCount())
        }
        sessionManager.saveCachedIdeas(_ideas.value)
    }

    suspend fun deleteBlogComment(blogKey: String, commentId: String) = withContext(Dispatchers.IO) {
        requireUser()
        val h = ids()
        // Blog comments are deleted through the same endpoint as idea comments; only the local
        // list differs.
        api.deleteComment(commentId, h.token, h.cookie, h.userId, h.email, h.name).textOrFail()
        updateBlogEverywhere(blogKey) { blog ->
            val comments = blog.comments.removeComment(commentId)
            blog.copy(comments = comments, commentsCount = comments.totalCommentsAndRepliesCount())
        }
    }

    /**
     * Serves blog and idea comments alike: blogKey is a blog's effectiveSlug or an idea's
     * displayId. The like shows at once and is reconciled with, or reverted by, the reply.
     */
    suspend fun toggleCommentLike(commentId: String, blogKey: String) = withContext(Dispatchers.IO) {
        requireUser()
        // When a blog and an idea share the key, the comment is treated as a blog comment.
        val isBlog = findBlog(blogKey) != null
        fun change(transform: (CommentItem) -> CommentItem) {
            if (isBlog) updateBlogEverywhere(blogKey) { it.copy(comments = it.comments.mapComment(commentId, transform)) }
            else updateIdeaEverywhere(blogKey) { it.copy(comments = it.comments.mapComment(commentId, transform)) }
        }
        // This snapshot is what a failure puts back. When the comment is not held, the optimistic
        // change below affects nothing and there is nothing to restore.
        val before = (if (isBlog) findBlog(blogKey)?.comments else findIdea(blogKey)?.comments)?.findComment(commentId)
        // Example: not liked with 3 likes becomes liked with 4. Liked with 0 likes becomes not
        // liked, with the count held at 0.
        change { c -> c.copy(likedByMe = !c.likedByMe, likesCount = (c.likesCount + if (c.likedByMe) -1 else 1).coerceAtLeast(0)) }
        val h = ids()
        // A network exception restores the snapshot and is rethrown to the caller.
        val resp = try {
            api.toggleCommentLike(commentId, h.token, h.cookie, h.userId, h.email, h.name)
        } catch (e: Exception) {
            if (before != null) change { before }
            throw e
        }
        // A non-2xx reply restores the snapshot before fail throws, so a block reply still raises
        // the alert.
        if (!resp.isSuccessful) {
            if (before != null) change { before }
            fail(resp)
        }
        // The counts may sit in a nested "comment" object or at the top level. Each field falls
        // back to the second key name and then to the optimistic value, so
        // {"likes":5,"liked":true} sets 5 and liked.
        val json = try { JSONObject(resp.body()?.use { it.string() } ?: "") } catch (e: Exception) { null }
        if (json != null) {
            val src = json.optJSONObject("comment") ?: json
            change { c ->
                c.copy(
                    likesCount = if (src.has("likesCount")) src.optInt("likesCount") else if (src.has("likes")) src.optInt("likes", c.likesCount) else c.likesCount,
                    likedByMe = if (src.has("likedByMe")) src.optBoolean("likedByMe") else if (src.has("liked")) src.optBoolean("liked") else c.likedByMe
                )
            }
        }
    }

    // ----- Reactions, bookmarks, follow -----

    /**
     * isLike true toggles the like, false the dislike; the two exclude each other. The change
     * shows at once, then the server's counts and reaction win, or a failure puts it all back.
     */
    suspend fun toggleIdeaReaction(ideaId: String, isLike: Boolean) = withContext(Dispatchers.IO) {
        requireUser()
        val likedBefore = _likedIdeaIds.value
        val dislikedBefore = _dislikedIdeaIds.value
        val ideaBefore = findIdea(ideaId)
        val wasLiked = ideaId in likedBefore
        val wasDisliked = ideaId in dislikedBefore
        // Example: liking an idea that was disliked gives nowLiked true and nowDisliked false.
        // Liking it again gives both false, which clears the reaction.
        val nowLiked = if (isLike) !wasLiked else false
        val nowDisliked = if (isLike) false else !wasDisliked
        updateIdeaEverywhere(ideaId) { idea ->
            val likes = (idea.effectiveLikesCount + (if (nowLiked) 1 else 0) - (if (wasLiked) 1 else 0)).coerceAtLeast(0)
            val dislikes = (max(idea.dislikesCount, idea.dislikes) + (if (nowDisliked) 1 else 0) - (if (wasDisliked) 1 else 0)).coerceAtLeast(0)
            idea.copy(likesCount = likes, likes = likes, dislikesCount = dislikes, dislikes = dislikes)
        }
        setIdeaReaction(ideaId, if (nowLiked) "like" else if (nowDisliked) "dislike" else null)
        // The sound plays only when the idea becomes liked, not when a like or dislike is removed.
        if (nowLiked) sessionManager.playLikeSound()
        // Restores both sets, their persisted copies and the idea snapshot taken before the
        // optimistic change.
        fun revert() {
            _likedIdeaIds.value = likedBefore
            _dislikedIdeaIds.value = dislikedBefore
            sessionManager.saveLikedIdeaIds(likedBefore)
            sessionManager.saveDislikedIdeaIds(dislikedBefore)
            if (ideaBefore != null) updateIdeaEverywhere(ideaId) { ideaBefore }
        }
        val h = ids()
        val resp = try {
            if (isLike) api.togglePostLike(ideaId, h.token, h.cookie, h.userId, h.email, h.name)
            else api.togglePostDislike(ideaId, h.token, h.cookie, h.userId, h.email, h.name)
        } catch (e: Exception) {
            revert()
            throw e
        }
        // A non-2xx reply restores the state before fail throws, so a block reply still raises the
        // alert.
        if (!resp.isSuccessful) {
            revert()
            fail(resp)
        }
        // A reply with no body leaves the optimistic counts and reaction in place.
        val body = resp.body() ?: return@withContext
        // The server's counts and userReaction overwrite the optimistic ones in every list.
        updateIdeaEverywhere(ideaId) {
            it.copy(likesCount = body.likesCount, likes = body.likesCount, dislikesCount = body.dislikesCount, dislikes = body.dislikesCount)
        }
        setIdeaReaction(ideaId, body.userReaction)
    }

    suspend fun toggleBlogReaction(blogSlug: String) = withContext(Dispatchers.IO) {
        requireUser()
        val likedBefore = _likedBlogIds.value
        val blogBefore = findBlog(blogSlug)
        // The liked set decides the direction, not the blog's own likedByMe field.
        val nowLiked = blogSlug !in likedBefore
        // The count never goes below zero: unliking a blog that shows 0 likes keeps it at 0.
        updateBlogEverywhere(blogSlug) { it.copy(likedByMe = nowLiked, likesCount = (it.likesCount + if (nowLiked) 1 else -1).coerceAtLeast(0)) }
        _likedBlogIds.value = if (nowLiked) likedBefore + blogSlug else likedBefore - blogSlug
        sessionManager.saveLikedBlogIds(_likedBlogIds.value)
        if (nowLiked) sessionManager.playLikeSound()
        fun revert() {
            _likedBlogIds.value = likedBefore
            sessionManager.saveLikedBlogIds(likedBefore)
            if (blogBefore != null) updateBlogEverywhere(blogSlug) { blogBefore }
        }
        val h = ids()
        val resp = try {
            api.toggleBlogLike(blogSlug, h.token, h.cookie, h.userId, h.email, h.name)
        } catch (e: Exception) {
            revert()
            throw e
        }
        if (!resp.isSuccessful) {
            revert()
            fail(resp)
        }
        val body = resp.body() ?: return@withContext
        // A reply without isLiked keeps the locally computed state; its likesCount is taken as
        // sent.
        val liked = body.isLiked ?: nowLiked
        updateBlogEverywhere(blogSlug) { it.copy(likedByMe = liked, likesCount = body.likesCount) }
        _likedBlogIds.update { if (liked) it + blogSlug else it - blogSlug }
        sessionManager.saveLikedBlogIds(_likedBlogIds.value)
    }

    /**
     * SessionManager keeps the saved set (and plays the pop sound); the server is told in the
     * background and a failure there is ignored.
     */
    fun toggleBookmark(ideaId: String): Boolean {
        // The returned state comes from SessionManager whether or not the server call later
        // succeeds. A signed-out user's change stays local.
        val now = sessionManager.toggleBookmark(ideaId)
        if (sessionManager.currentUser.value != null) {
            // The identity is captured before the launch, so the request carries the session of
            // the moment the user acted.
            val h = ids()
            repoScope.launch {
                try {
                    api.togglePostSave(ideaId, h.token, h.cookie, h.userId, h.email, h.name, mapOf("saved" to now)).text()
                } catch (e: Exception) {
                }
            }
        }
        return now
    }

    suspend fun toggleFollowUser(targetUserId: String, targetName: String, currentFollowersCount: Int): Pair<Boolean, Int> = withContext(Dispatchers.IO) {
        requireUser()
        val was = sessionManager.isFollowingUser(targetUserId, targetName)
        val h = ids()
        // The server is asked first; a failure throws before the local follow state changes.
        val raw = api.toggleFollowUser(targetUserId, h.token, h.cookie, h.userId, h.email, h.name).textOrFail()
        // A missing or unparseable body becomes an empty object, so both values below fall back.
        val json = try { JSONObject(raw ?: "") } catch (e: Exception) { JSONObject() }
        // Example: a reply {} with was false and 7 followers gives true and 8; a reply with
        // "following":false gives false, and the fallback count becomes 6.
        val now = if (json.has("isFollowing")) json.optBoolean("isFollowing") else if (json.has("following")) json.optBoolean("following") else !was
        val count = if (json.has("followersCount")) json.optInt("followersCount")
            else if (json.has("followers")) json.optInt("followers")
            else (currentFollowersCount + if (now) 1 else -1).coerceAtLeast(0)
        // The local follow state follows the resolved value, which also drives the followed-post
        // alerts in fetchIdeas.
        sessionManager.setFollowState(targetUserId, targetName, now)
        now to count
    }

    /**
     * The public profile the PUBLIC_PROFILE screen shows, or null when it cannot be loaded.
     */
    suspend fun fetchPublicUserProfile(userId: String): PublicUserProfileData? = withContext(Dispatchers.IO) {
        // Null covers a failed reply, an unparseable body and any exception except cancellation.
        try {
            val h = ids()
            JsonResponseParser.parsePublicUserProfile(api.getPublicUserProfile(userId, h.token, h.cookie, h.userId, h.email).text())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
    }

    // ----- Community -----

    suspend fun fetchCommunityQuestions() = quietly {
        // A failed reply leaves the list as it was.
        val raw = api.getCommunityQuestions().text() ?: return@quietly
        val list = JsonResponseParser.parseCommunityQuestionsList(raw)
        _communityQuestions.value = list
        // A signed-out session updates the list but leaves the upvoted set untouched.
        val user = sessionManager.currentUser.value ?: return@quietly
        // An upvotedBy entry matches by user id or by e-mail ignoring case. The set is replaced,
        // so upvotes removed elsewhere disappear here too.
        _upvotedQuestionIds.value = list.filter { q -> q.upvotedBy.any { it == user.id || it.equals(user.email, ignoreCase = true) } }.map { it.displayId }.toSet()
        // Own questions are found by author id only; e-mail is not compared here.
        list.filter { it.effectiveAuthorId == user.id }.forEach { trackOwnQuestion(it) }
    }

    private fun trackOwnQuestion(q: CommunityQuestion) {
        val id = q.displayId
        val answers = q.effectiveAnswersCount
        val prev = sessionManager.getTrackedQuestionState(id)
        // The first time a question is seen it is recorded silently. After that, each higher
        // answer count is announced once, keyed by the new count.
        if (prev != null && answers > prev.first) {
            pushLocalNotification(
                AppNotification(id = "local_q_${id}_$answers", title = "💡 আপনার প্রশ্নে নতুন পরামর্শ এসেছে!", message = q.title, type = NotificationType.COMMUNITY_ANSWER, targetQuestionId = id),
                "question_${id}_answers_$answers"
            )
        }
        // The snapshot also records the upvotes, though only answers are compared here.
        sessionManager.saveTrackedQuestionState(id, answers, q.upvotes)
    }

    suspend fun fetchCommunityQuestionDetail(questionId: String): CommunityQuestion? = withContext(Dispatchers.IO) {
        try {
            // A failed or unparseable reply returns null with the list untouched.
            val q = JsonResponseParser.parseSingleCommunityQuestion(api.getCommunityQuestionDetail(questionId).text()) ?: return@withContext null
            // An existing entry is replaced in place; an unknown one is prepended.
            _communityQuestions.update { list ->
                if (list.any { it.displayId == q.displayId }) list.map { if (it.displayId == q.displayId) q else it } else listOf(q) + list
            }
            q
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
    }

    suspend fun createCommunityQuestion(title: String, description: String, district: String, budget: Double, category: String): CommunityQuestion? = withContext(Dispatchers.IO) {
        // Fails before any request for a signed-out or blocked user.
        val user = requireUser()
        val h = ids()
        val body = mapOf<String, Any?>(
            "title" to title, "description" to description, "district" to district, "budget" to budget, "category" to category,
            "userId" to user.id, "authorName" to user.name, "authorAvatar" to user.effectiveAvatar
        )
        val raw = api.createCommunityQuestion(h.token, h.cookie, h.userId, h.email, h.name, body).textOrFail()
        // When the reply has no parseable question, one is built from the form with the user as
        // author.
        val q = JsonResponseParser.parseSingleCommunityQuestion(raw) ?: CommunityQuestion(
            title = title, description = description, category = category, district = district, budget = budget,
            author = PostAuthor(id = user.id, name = user.name)
        )
        // An older entry with the same id is removed so the question appears once. Entries with a
        // blank id are kept, so a question whose id is blank removes nothing.
        _communityQuestions.update { list -> listOf(q) + list.filter { it.displayId.isBlank() || it.displayId != q.displayId } }
        q
    }

    suspend fun addCommunityAnswer(questionId: String, content: String) = withContext(Dispatchers.IO) {
        val user = requireUser()
        val h = ids()
        val body = mapOf<String, Any?>("content" to content, "userId" to user.id, "authorName" to user.name, "authorAvatar" to user.effectiveAvatar)
        val raw = api.addCommunityAnswer(questionId, h.token, h.cookie, h.userId, h.email, h.name, body).textOrFail()
        // A parsed question counts only when its id matches the one answered.
        val q = JsonResponseParser.parseSingleCommunityQuestion(raw)?.takeIf { it.displayId == questionId }
        _communityQuestions.update { list ->
            list.map {
                when {
                    it.displayId != questionId -> it
                    q != null -> q
                    else -> it.copy(
                        answers = it.answers + CommunityAnswer(id = "ans_local_${System.currentTimeMillis()}", content = content, author = PostAuthor(id = user.id, name = user.name, avatar = user.effectiveAvatar)),
                        answersCount = it.effectiveAnswersCount + 1
                    )
                }
            }
        }
        // The detail is fetched after the local change to take the server's version. Its failure
        // returns null and does not undo the answer.
        fetchCommunityQuestionDetail(questionId)
        // Makes the member return Unit rather than the fetched question.
        Unit
    }

    suspend fun upvoteCommunityQuestion(questionId: String) = withContext(Dispatchers.IO) {
        requireUser()
        val upvotedBefore = _upvotedQuestionIds.value
        val questionBefore = _communityQuestions.value.firstOrNull { it.displayId == questionId }
        // The upvoted set decides the direction, and the count moves by one, held at zero or
        // above.
        val nowUpvoted = questionId !in upvotedBefore
        _upvotedQuestionIds.value = if (nowUpvoted) upvotedBefore + questionId else upvotedBefore - questionId
        _communityQuestions.update { list -> list.map { if (it.displayId == questionId) it.copy(upvotes = (it.upvotes + if (nowUpvoted) 1 else -1).coerceAtLeast(0)) else it } }
        fun revert() {
            _upvotedQuestionIds.value = upvotedBefore
            if (questionBefore != null) _communityQuestions.update { list -> list.map { if (it.displayId == questionId) questionBefore else it } }
        }
        val h = ids()
        // A network exception puts back the set and the question snapshot, then is rethrown.
        val resp = try {
            api.upvoteCommunityQuestion(questionId, h.token, h.cookie, h.userId, h.email)
        } catch (e: Exception) {
            revert()
            throw e
        }
        // A non-2xx reply puts the state back before fail throws.
        if (!resp.isSuccessful) {
            revert()
            fail(resp)
        }
        val raw = resp.body()?.use { it.string() }
        // A missing or unparseable body keeps the optimistic state.
        val json = try { JSONObject(raw ?: "") } catch (e: Exception) { null } ?: return@withContext
        // A full question with the same id replaces the entry; otherwise only an "upvotes" field
        // is applied.
        val q = JsonResponseParser.parseSingleCommunityQuestion(raw)?.takeIf { it.displayId == questionId }
        if (q != null) {
            _communityQuestions.update { list -> list.map { if (it.displayId == questionId) q else it } }
        } else if (json.has("upvotes")) {
            _communityQuestions.update { list -> list.map { if (it.displayId == questionId) it.copy(upvotes = json.optInt("upvotes")) else it } }
        }
    }

    // ----- Advisor -----

    /**
     * Never throws: without an answer from the server the built-in suggestions for the budget
     * are given.
     */
    suspend fun getAiAdvisorPlan(budget: Double, division: String, district: String, category: String): List<AiAdvisorSuggestion> = withContext(Dispatchers.IO) {
        val fromServer = try {
            val resp = api.getAiAdvisorSuggestions(mapOf("budget" to budget, "division" to division, "district" to district, "category" to category))
            // The error body is closed so a failed reply releases its connection; the body of a
            // failed reply is null.
            resp.errorBody()?.close()
            resp.body()?.suggestions.orEmpty()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            emptyList()
        }
        // An empty or failed server answer falls back to the built-in suggestions for this budget
        // and district.
        fromServer.ifEmpty { SampleData.getAdvisorSuggestions(budget, district) }
    }

    // ----- Notifications and polling -----

    /**
     * Merges the server's notifications after the ones made on this device, applies the ids read
     * here, and announces each unread one not seen before (once across both instances). The first
     * fetch of a session with nothing before only records what is there.
     */
    suspend fun fetchServerNotifications() = quietly {
        // A signed-out session makes no request, and a failed fetch leaves the list as it was.
        if (sessionManager.currentUser.value == null) return@quietly
        val h = ids()
        val raw = api.getMeNotifications(h.token, h.cookie, h.userId, h.email).text() ?: return@quietly
        val readIds = sessionManager.getReadNotificationIds()
        var server = JsonResponseParser.parseNotificationsResponse(raw).map { if (it.id in readIds) it.copy(isRead = true) else it }
        // After a clear, every id shown at that moment was marked read, so those ids are dropped
        // and do not return with the next fetch.
        if (sessionManager.areNotificationsCleared()) server = server.filter { it.id !in readIds }
        val previous = _notifications.value
        // Local notifications come first, and distinctBy keeps them on an id clash. Server entries
        // missing from this reply are dropped from the list.
        val local = previous.filter { it.id.startsWith("local_") }
        val merged = (local + server).distinctBy { it.id }
        val sampleIds = SampleData.getInitialNotifications().map { it.id }.toSet()
        // Example: the first fetch after launch, when the list holds only local and sample ids.
        // Unread ones are marked notified but not shown, so existing server notifications do not
        // all pop up at once.
        val firstRun = !notificationsFetched && previous.none { !it.id.startsWith("local_") && it.id !in sampleIds }
        notificationsFetched = true
        val previousIds = previous.map { it.id }.toSet()
        // Fresh means unread, absent from the list shown before this fetch, and not announced by
        // either instance.
        val fresh = server.filter { !it.isRead && it.id !in previousIds && !sessionManager.hasNotifiedEvent("notif_${it.id}") }
        fresh.forEach {
            sessionManager.markEventNotified("notif_${it.id}")
            if (!firstRun) sessionManager.showSystemNotification(it.id, it.title, it.message)
        }
        _notifications.value = merged
        // The merged list is persisted so the other instance reads the same list.
        sessionManager.saveCachedNotifications(merged)
        // The banner shows the first fresh notification in server order.
        if (fresh.isNotEmpty() && !firstRun) {
            sessionManager.playNotificationChime()
            _latestBannerNotification.value = fresh.first()
        }
    }

    fun markNotificationAsRead(notificationId: String) {
        _notifications.update { list -> list.map { if (it.id == notificationId) it.copy(isRead = true) else it } }
        // Read ids are stored separately, so the read state survives a later fetch that reports
        // the item as unread.
        sessionManager.markNotificationRead(notificationId)
        sessionManager.saveCachedNotifications(_notifications.value)
        // Notifications made on this device exist only locally, so only server ids are sent.
        if (!notificationId.startsWith("local_") && sessionManager.currentUser.value != null) {
            val h = ids()
            repoScope.launch {
                try {
                    api.markServerNotificationRead(notificationId, h.token, h.cookie, h.userId, h.email).text()
                } catch (e: Exception) {
                }
            }
        }
    }

    fun markAllNotificationsAsRead() {
        _notifications.update { list -> list.map { it.copy(isRead = true) } }
        // Every id currently shown is stored as read before the list is persisted.
        sessionManager.markAllNotificationsRead(_notifications.value.map { it.id })
        sessionManager.saveCachedNotifications(_notifications.value)
        if (sessionManager.currentUser.value != null) {
            val h = ids()
            repoScope.launch {
                try {
                    api.markAllServerNotificationsRead(h.token, h.cookie, h.userId, h.email).text()
                } catch (e: Exception) {
                }
            }
        }
    }

    fun clearAllNotifications() {
        // Ids are marked read before the cleared flag is set, and fetchServerNotifications filters
        // on exactly these two, so the cleared items stay gone.
        sessionManager.markAllNotificationsRead(_notifications.value.map { it.id })
        sessionManager.setNotificationsCleared(true)
        _notifications.value = emptyList()
        sessionManager.saveCachedNotifications(emptyList())
        _latestBannerNotification.value = null
        if (sessionManager.currentUser.value != null) {
            val h = ids()
            repoScope.launch {
                try {
                    api.clearServerNotifications(h.token, h.cookie, h.userId, h.email).text()
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Compares the user's follower count with the last one seen and announces new followers.
     */
    suspend fun checkAndNotifyNewFollowers(notify: Boolean) = quietly {
        val user = sessionManager.currentUser.value ?: return@quietly
        // A failed profile fetch or a missing count ends the pass with no snapshot change.
        val count = fetchPublicUserProfile(user.id)?.profile?.stats?.followersCount ?: return@quietly
        val prev = sessionManager.getTrackedFollowersCount(user.id)
        // Example: 12 followers before and 15 now gives a "3" message under key
        // "followers_<id>_15". With notify false, only the new count is saved.
        if (prev != null && count > prev && notify) {
            pushLocalNotification(
                AppNotification(id = "local_followers_${user.id}_$count", title = "👤 নতুন ফলোয়ার!", message = "${count - prev} জন নতুন উদ্যোক্তা আপনাকে ফলো করেছেন।", type = NotificationType.FOLLOW, targetUserId = user.id),
                "followers_${user.id}_$count"
            )
        }
        // Saved on every pass so the next comparison starts from the current count.
        sessionManager.saveTrackedFollowersCount(user.id, count)
    }

    /**
     * One pass of the foreground live loop: the open idea, blog or question, every list, the
     * notifications and followers, and the user's recent posts.
     */
    suspend fun pollLiveUpdates(activeIdeaId: String?, activeBlogSlug: String?, activeQuestionId: String? = null) = quietly {
        // This is the four-argument pollLiveUpdates called on the quietly scope, not this member.
        // It runs before pollLiveUpdatesScope, on the same scope.
        this.pollLiveUpdates(activeIdeaId, activeBlogSlug, activeQuestionId, this@AppRepository)
        pollLiveUpdatesScope(this)
        // The recent posts are taken as they are at launch time, and quietly waits for this child
        // too.
        launch { pollRecentIdeas(myRecentPosts.value, activeIdeaId) }
    }

    /**
     * One pass of the background poller. Everything it learns is persisted, and alerts go out as
     * system notifications; the foreground picks them up in reloadNotificationsFromCache.
     */
    suspend fun pollBackgroundNotificationsFast() = quietly {
        // A signed-out session makes no calls.
        if (sessionManager.currentUser.value == null) return@quietly
        launchFastPollers(this@AppRepository)
        // Runs in parallel with the fast pollers, and quietly waits for both.
        launch { refreshServerNotifications() }
    }

    /**
     * A companion field is shared by every instance in the process, unlike viewedKeys and
     * hydratedKeys.
     */
    private companion object {
        // The visitor is counted once per process, whichever instance starts first.
        @Volatile var visitorTracked = false
    }
}
