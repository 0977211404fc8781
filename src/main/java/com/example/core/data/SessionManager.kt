/*
 * Keeps the signed-in session and per-device app state in one private SharedPreferences file. The
 * parts the UI observes (user, saved idea IDs, followed user IDs, dark mode, language) are exposed
 * as StateFlows whose first values are read from that file during construction. Each mutator
 * stages the preference change with apply() and then pushes the new value into the matching
 * MutableStateFlow, so collectors see it before the disk write finishes. Saved ideas are mirrored
 * under a generic key and a per-email key, alongside a set of explicitly unsaved IDs that stops
 * merges from bringing them back. The other methods are keyed get/save pairs for tokens,
 * engagement snapshots, notification bookkeeping and size-trimmed Moshi JSON caches.
 */
package com.example.core.data

import android.content.Context
import android.content.SharedPreferences
import com.example.core.localization.AppLanguage
import com.example.core.model.UserProfile
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlin.text.Regex

class SessionManager(context: Context) {

    /**
     * The application context lives as long as the process, so holding it does not keep a
     * shorter-lived caller Context alive.
     */
    private val appContext: Context = context.applicationContext
    /**
     * Every key read or written by this class lives in this single private file.
     */
    private val prefs: SharedPreferences = appContext.getSharedPreferences("biz_idea_zone_prefs", Context.MODE_PRIVATE)

    /**
     * Property initializers run in declaration order, so prefs must already be assigned here:
     * loadUser, loadSavedIds and loadFollowedIds all read it while the object is being built.
     */
    private val _currentUser = MutableStateFlow<UserProfile?>(loadUser())
    val currentUser: StateFlow<UserProfile?> = _currentUser.asStateFlow()

    /**
     * Built after _currentUser, so if loadUser just removed user_email, the in-memory map that
     * apply() updates immediately no longer has it, and no per-email set is merged.
     */
    private val _savedIdeaIds = MutableStateFlow<Set<String>>(loadSavedIds())
    val savedIdeaIds: StateFlow<Set<String>> = _savedIdeaIds.asStateFlow()

    private val _followedUserIds = MutableStateFlow<Set<String>>(loadFollowedIds())
    val followedUserIds: StateFlow<Set<String>> = _followedUserIds.asStateFlow()

    private val _isDarkMode = MutableStateFlow<Boolean>(prefs.getBoolean("dark_mode", false))
    val isDarkMode: StateFlow<Boolean> = _isDarkMode.asStateFlow()

    /**
     * Only the exact stored string "EN" selects English; a missing key or any other value falls
     * back to BN.
     */
    private val _language = MutableStateFlow<AppLanguage>(
        if (prefs.getString("app_lang", "BN") == "EN") AppLanguage.EN else AppLanguage.BN
    )
    val language: StateFlow<AppLanguage> = _language.asStateFlow()

    // ----- Visitor device ID -----
    fun getDeviceId(): String {
        // The first call creates and stores the ID. Later calls return the same value until the
        // app's data is cleared.
        var id = prefs.getString("visitor_device_id", null)
        if (id == null) {
            id = "android_" + java.util.UUID.randomUUID().toString()
            prefs.edit().putString("visitor_device_id", id).apply()
        }
        return id
    }

    // ----- Notifications Chime Player -----
    fun playNotificationChime() {
        NotificationSoundPlayer.playNotificationSound(appContext)
    }

    fun playActionPopSound() {
        NotificationSoundPlayer.playActionPopSound()
    }

    fun showSystemNotification(notifId: String, title: String, message: String) {
        NotificationSoundPlayer.showSystemNotification(appContext, notifId, title, message)
    }

    // ----- Auth Token Persistence -----
    fun saveAuthToken(token: String?) {
        // Null or blank tokens are ignored, so an empty value cannot erase a token that is already
        // stored.
        if (!token.isNullOrBlank()) {
            prefs.edit().putString("auth_token", token).apply()
        }
    }

    /**
     * Each value is updated on its own and all are committed with one apply(); a null or blank
     * argument leaves the earlier stored value untouched.
     */
    fun saveTokens(accessToken: String?, refreshToken: String?, cookies: String? = null) {
        val editor = prefs.edit()
        if (!accessToken.isNullOrBlank()) {
            editor.putString("auth_token", accessToken)
        }
        if (!refreshToken.isNullOrBlank()) {
            editor.putString("refresh_token", refreshToken)
        }
        if (!cookies.isNullOrBlank()) {
            editor.putString("session_cookies", cookies)
        }
        editor.apply()
    }

    fun getAuthToken(): String? {
        return prefs.getString("auth_token", null)
    }

    fun getRefreshToken(): String? {
        return prefs.getString("refresh_token", null)
    }

    fun getSessionCookies(): String? {
        return prefs.getString("session_cookies", null)
    }

    /**
     * Builds a Cookie header value from stored cookies or the token plus profile fields, returning
     * null when there is nothing to send.
     */
    fun buildCookieHeader(): String? {
        val savedCookies = getSessionCookies()
        val token = getAuthToken()
        val user = _currentUser.value
        
        val cookieParts = mutableListOf<String>()
        
        // 1. Saved cookie string if present, otherwise the auth token
        if (!savedCookies.isNullOrBlank()) {
            cookieParts.add(savedCookies)
        } else if (!token.isNullOrBlank()) {
            // Used only when no saved cookie string exists, so a stored cookie string always takes
            // precedence over the bare token.
            cookieParts.add("bhbd_token=$token")
        }
        
        // 2. Add explicit user profile details if we have them and they aren't in savedCookies
        if (user != null) {
            // Each profile field is appended only if it is non-blank and its cookie name does not
            // already appear in the saved cookie string, which avoids sending the same name twice.
            if (user.email.isNotBlank() && (savedCookies == null || !savedCookies.contains("bhbd_user_email="))) {
                cookieParts.add("bhbd_user_email=${user.email}")
            }
            if (user.name.isNotBlank() && (savedCookies == null || !savedCookies.contains("bhbd_user_name="))) {
                // Only the name is URI-encoded, since it can contain spaces or non-ASCII text;
                // email and id are sent as stored.
                cookieParts.add("bhbd_user_name=${android.net.Uri.encode(user.name)}")
            }
            if (user.id.isNotBlank() && (savedCookies == null || !savedCookies.contains("bhbd_user_id="))) {
                cookieParts.add("bhbd_user_id=${user.id}")
            }
        }
        
        // Example: saved cookies "a=1" with a user whose email and id are "e@x" and "u1" and whose
        // name is blank gives "a=1; bhbd_user_email=e@x; bhbd_user_id=u1".
        return if (cookieParts.isNotEmpty()) cookieParts.joinToString("; ") else null
    }

    // ----- User Persistence -----
    private fun loadUser(): UserProfile? {
        // No stored user_id means no session; the other identity keys are not consulted.
        val id = prefs.getString("user_id", null) ?: return null
        val name = prefs.getString("user_name", "") ?: ""
        val email = prefs.getString("user_email", "") ?: ""
        val dummyEmails = setOf("user@example.com", "sample.user@example.com", "test.account1@example.com", "test.account2@example.com", "test.account3@example.com", "test.account4@example.com")
        // A blank email, an email in the fixed placeholder set (compared lowercased), the fixed
        // placeholder name (case-insensitive) or an id with the demo prefix clears the identity
        // keys and returns null, so such a profile is never restored.
        if (email.isBlank() || dummyEmails.contains(email.lowercase()) || name.equals("Test Google User", true) || id.startsWith("user_demo_")) {
            prefs.edit().remove("user_id").remove("user_name").remove("user_email").apply()
            return null
        }
        // Each missing key falls back to the same default the getter is given.
        val role = prefs.getString("user_role", "user") ?: "user"
        val isBlocked = prefs.getBoolean("user_blocked", false)
        val restrictedReason = prefs.getString("user_restricted_reason", "") ?: ""
        val status = prefs.getString("user_status", "active") ?: "active"
        val district = prefs.getString("user_district", "ঢাকা") ?: "ঢাকা"
        val division = prefs.getString("user_division", "ঢাকা") ?: "ঢাকা"
        val bio = prefs.getString("user_bio", "") ?: ""
        val area = prefs.getString("user_area", "") ?: ""
        val phone = prefs.getString("user_phone", "") ?: ""
        val avatar = prefs.getString("user_avatar", "") ?: ""
        
        return UserProfile(
            id = id,
            name = name,
            email = email,
            role = role,
            isBlocked = isBlocked,
            restrictedReason = restrictedReason,
            status = status,
            district = district,
            division = division,
            bio = bio,
            area = area,
            phone = phone,
            avatar = avatar
        )
    }

    /**
     * Writes every profile field, publishes the user, then merges saved ideas from the user's
     * email key and from the profile itself.
     */
    fun saveUser(user: UserProfile) {
        prefs.edit()
            .putString("user_id", user.id)
            .putString("user_name", user.name)
            .putString("user_email", user.email)
            .putString("user_role", user.role)
            .putBoolean("user_blocked", user.isBlocked)
            .putString("user_restricted_reason", user.restrictedReason)
            .putString("user_status", user.status)
            .putString("user_district", user.district)
            .putString("user_division", user.division)
            .putString("user_bio", user.bio)
            .putString("user_area", user.area)
            .putString("user_phone", user.phone)
            .putString("user_avatar", user.avatar)
            .apply()
        // Published before persistSavedSet runs, because that method takes the per-email key from
        // _currentUser; with the old value the merged set would be written under the previous
        // user's key.
        _currentUser.value = user
        
        // Merge saved ideas stored under the email key with those carried by the profile
        val emailKey = user.email.trim().lowercase()
        val emailSaved = if (emailKey.isNotBlank()) {
            prefs.getStringSet("saved_ideas_$emailKey", emptySet()) ?: emptySet()
        } else {
            emptySet()
        }
        // Example: in-memory {a}, email key {b} and profile {a, c} merge to {a, b, c}; blank IDs
        // and IDs the user explicitly unsaved are dropped.
        val explicitlyUnsaved = getExplicitlyUnsavedIds()
        val mergedSaved = (_savedIdeaIds.value + emailSaved + user.extractedSavedIds)
            .filter { it.isNotBlank() && it !in explicitlyUnsaved }
            .toSet()
        // No write and no flow emission when the merge adds nothing.
        if (mergedSaved != _savedIdeaIds.value) {
            persistSavedSet(mergedSaved)
        }
    }

    /**
     * Removes identity, tokens and cookies only; saved, followed, liked and cached data and the
     * settings stay in place.
     */
    fun logout() {
        prefs.edit()
            .remove("user_id")
            .remove("user_name")
            .remove("user_email")
            .remove("user_role")
            .remove("user_blocked")
            .remove("user_restricted_reason")
            .remove("user_status")
            .remove("user_bio")
            .remove("user_area")
            .remove("user_phone")
            .remove("user_avatar")
            .remove("auth_token")
            .remove("refresh_token")
            .remove("session_cookies")
            .apply()
        _currentUser.value = null
    }

    // ----- Saved / Bookmarked Ideas Persistence -----
    private fun loadSavedIds(): Set<String> {
        // The generic set and the set for the stored email are unioned, and IDs in the
        // explicitly-unsaved set are then removed.
        val generic = prefs.getStringSet("saved_ideas", emptySet()) ?: emptySet()
        val currentEmail = prefs.getString("user_email", "")?.trim()?.lowercase() ?: ""
        val userSpecific = if (currentEmail.isNotBlank()) {
            prefs.getStringSet("saved_ideas_$currentEmail", emptySet()) ?: emptySet()
        } else {
            emptySet()
        }
        // Respect explicit removals even if stale keys still contain the ID.
        val explicitlyUnsaved = getExplicitlyUnsavedIds()
        return (generic + userSpecific)
            .filter { it.isNotBlank() && it !in explicitlyUnsaved }
            .toSet()
    }

    private fun getExplicitlyUnsavedIds(): Set<String> {
        return prefs.getStringSet("explicitly_unsaved_ideas", emptySet()) ?: emptySet()
    }

    /**
     * Writes the same set under the generic key and, when an email is known, under the per-email
     * key. The email comes from the current user first and from stored prefs second.
     */
    private fun persistSavedSet(current: Set<String>) {
        val editor = prefs.edit().putStringSet("saved_ideas", current)
        val currentEmail = _currentUser.value?.email ?: prefs.getString("user_email", "") ?: ""
        val emailKey = currentEmail.trim().lowercase()
        if (emailKey.isNotBlank()) {
            editor.putStringSet("saved_ideas_$emailKey", current)
        }
        editor.apply()
        // Set after the editor is applied, so observers and later reads agree with what was
        // staged.
        _savedIdeaIds.value = current
    }

    /**
     * Example: if "x" is saved, the call removes it, adds it to the explicitly-unsaved set and
     * returns false; a second call re-adds it, removes it from that set, plays the pop sound and
     * returns true.
     */
    fun toggleSavedIdea(ideaId: String): Boolean {
        val current = _savedIdeaIds.value.toMutableSet()
        val explicitlyUnsaved = getExplicitlyUnsavedIds().toMutableSet()
        val isNowSaved: Boolean
        if (current.contains(ideaId)) {
            current.remove(ideaId)
            explicitlyUnsaved.add(ideaId)
            isNowSaved = false
        } else {
            current.add(ideaId)
            explicitlyUnsaved.remove(ideaId)
            isNowSaved = true
        }
        // The explicitly-unsaved set is stored so that loadSavedIds and addSavedIdeaIds keep this
        // removal even when older keys still list the ID.
        prefs.edit().putStringSet("explicitly_unsaved_ideas", explicitlyUnsaved).apply()
        persistSavedSet(current)
        if (isNowSaved) {
            playActionPopSound()
        }
        return isNowSaved
    }

    /**
     * Merges IDs from elsewhere, skipping blank ones and ones the user explicitly unsaved; nothing
     * is written if the set is unchanged.
     */
    fun addSavedIdeaIds(ids: Collection<String>) {
        val incoming = ids.filter { it.isNotBlank() }
        if (incoming.isEmpty()) return
        val explicitlyUnsaved = getExplicitlyUnsavedIds()
        val merged = _savedIdeaIds.value + incoming.filter { it !in explicitlyUnsaved }
        if (merged != _savedIdeaIds.value) {
            persistSavedSet(merged)
        }
    }

    /**
     * Same behaviour and return value as toggleSavedIdea.
     */
    fun toggleBookmark(ideaId: String): Boolean = toggleSavedIdea(ideaId)

    // ----- Followed Users Persistence -----
    private fun loadFollowedIds(): Set<String> {
        return prefs.getStringSet("followed_user_ids", emptySet()) ?: emptySet()
    }

    fun getFollowedNames(): Set<String> {
        return prefs.getStringSet("followed_user_names", emptySet()) ?: emptySet()
    }

    /**
     * Matches by exact ID first, then by trimmed name ignoring case. Example: a stored "Dev Team"
     * matches userName " dev team ".
     */
    fun isFollowingUser(userId: String?, userName: String? = null): Boolean {
        if (!userId.isNullOrBlank() && _followedUserIds.value.contains(userId)) return true
        if (!userName.isNullOrBlank()) {
            val names = getFollowedNames()
            if (names.any { it.equals(userName.trim(), ignoreCase = true) }) return true
        }
        return false
    }

    /**
     * IDs and names are kept in separate sets; names are stored trimmed and removed
     * case-insensitively, so any casing of a followed name is cleared.
     */
    fun setFollowState(userId: String, userName: String, isFollowing: Boolean) {
        val currentIds = _followedUserIds.value.toMutableSet()
        val currentNames = getFollowedNames().toMutableSet()
        
        if (isFollowing) {
            if (userId.isNotBlank()) currentIds.add(userId)
            if (userName.isNotBlank()) currentNames.add(userName.trim())
        } else {
            if (userId.isNotBlank()) currentIds.remove(userId)
            if (userName.isNotBlank()) {
                currentNames.removeAll { it.equals(userName.trim(), ignoreCase = true) }
            }
        }
        
        prefs.edit()
            .putStringSet("followed_user_ids", currentIds)
            .putStringSet("followed_user_names", currentNames)
            .apply()
        
        // Only IDs have a flow; names are read from prefs on every call.
        _followedUserIds.value = currentIds
    }
    
    fun getKnownPostIdsForFollowed(): Set<String> {
        return prefs.getStringSet("followed_known_post_ids", emptySet()) ?: emptySet()
    }
    
    /**
     * Adds to the stored set and never removes from it. Blank IDs are skipped, but a non-empty
     * input made only of blank IDs still rewrites the unchanged set.
     */
    fun addKnownPostIdsForFollowed(postIds: Collection<String>) {
        if (postIds.isEmpty()) return
        val current = getKnownPostIdsForFollowed().toMutableSet()
        current.addAll(postIds.filter { it.isNotBlank() })
        prefs.edit().putStringSet("followed_known_post_ids", current).apply()
    }

    // ----- Settings Persistence -----
    fun toggleDarkMode() {
        // Flips the value currently in the flow and persists the result.
        val next = !_isDarkMode.value
        prefs.edit().putBoolean("dark_mode", next).apply()
        _isDarkMode.value = next
    }

    fun toggleLanguage() {
        // Flips between the two languages and stores the enum name, which the constructor reads
        // back.
        val next = if (_language.value == AppLanguage.BN) AppLanguage.EN else AppLanguage.BN
        prefs.edit().putString("app_lang", next.name).apply()
        _language.value = next
    }

    fun setLanguage(lang: AppLanguage) {
        prefs.edit().putString("app_lang", lang.name).apply()
        _language.value = lang
    }

    // ----- Read Status and Clear Toggle Persistence -----
    fun getReadNotificationIds(): Set<String> {
        return prefs.getStringSet("read_notification_ids", emptySet()) ?: emptySet()
    }

    fun markNotificationRead(id: String) {
        // Copied first because a set returned by getStringSet must not be modified in place.
        val existing = getReadNotificationIds().toMutableSet()
        existing.add(id)
        prefs.edit().putStringSet("read_notification_ids", existing).apply()
    }

    fun markAllNotificationsRead(ids: Collection<String>) {
        val existing = getReadNotificationIds().toMutableSet()
        // Union with the existing read IDs; nothing is ever removed from this set.
        existing.addAll(ids)
        prefs.edit().putStringSet("read_notification_ids", existing).apply()
    }

    fun areNotificationsCleared(): Boolean {
        return prefs.getBoolean("notifications_cleared", false)
    }

    fun setNotificationsCleared(cleared: Boolean) {
        // A single flag, separate from the read-ID set.
        prefs.edit().putBoolean("notifications_cleared", cleared).apply()
    }

    // ----- Post engagement snapshot state ("status|likes|comments") -----
    fun getTrackedPostState(postId: String): Triple<String, Int, Int>? {
        // Example: "approved|12|3" gives ("approved", 12, 3). A non-numeric count becomes 0, and
        // fewer than three parts returns null.
        val raw = prefs.getString("post_track_$postId", null) ?: return null
        val parts = raw.split("|")
        if (parts.size < 3) return null
        return Triple(parts[0], parts[1].toIntOrNull() ?: 0, parts[2].toIntOrNull() ?: 0)
    }

    fun saveTrackedPostState(postId: String, status: String, likesCount: Int, commentsCount: Int) {
        if (postId.isBlank()) return
        // Stored in the same pipe-separated format that getTrackedPostState parses; blank IDs are
        // not stored.
        prefs.edit().putString("post_track_$postId", "$status|$likesCount|$commentsCount").apply()
    }

    // ----- Question engagement snapshot state ("answers|upvotes") -----
    fun getTrackedQuestionState(questionId: String): Pair<Int, Int>? {
        // Example: "4|10" gives 4 answers and 10 upvotes; a malformed count becomes 0.
        val raw = prefs.getString("q_track_$questionId", null) ?: return null
        val parts = raw.split("|")
        if (parts.size < 2) return null
        return Pair(parts[0].toIntOrNull() ?: 0, parts[1].toIntOrNull() ?: 0)
    }

    fun saveTrackedQuestionState(questionId: String, answersCount: Int, upvotes: Int) {
        if (questionId.isBlank()) return
        prefs.edit().putString("q_track_$questionId", "$answersCount|$upvotes").apply()
    }

    // ----- General notified event keys -----
    fun hasNotifiedEvent(eventKey: String): Boolean {
        // Checks for an exact key match in the set of events already notified.
        val set = prefs.getStringSet("notified_event_keys", emptySet()) ?: emptySet()
        return set.contains(eventKey)
    }

    fun markEventNotified(eventKey: String) {
        // Adding a key that is already present leaves the set unchanged, because it is a Set.
        val set = (prefs.getStringSet("notified_event_keys", emptySet()) ?: emptySet()).toMutableSet()
        set.add(eventKey)
        prefs.edit().putStringSet("notified_event_keys", set).apply()
    }

    // ----- Post Picture Caching Persistence -----
    fun getCachedPostImage(postId: String): String? {
        if (postId.isBlank()) return null
        // A blank stored value is treated the same as no cache entry.
        return prefs.getString("cached_img_$postId", null)?.takeIf { it.isNotBlank() }
    }

    fun saveCachedPostImage(postId: String, image: String) {
        if (postId.isBlank() || image.isBlank()) return
        prefs.edit().putString("cached_img_$postId", image).apply()
    }

    fun getCachedAuthorAvatar(authorKey: String?): String? {
        // The key is trimmed and lowercased, so " Author " and "author" share one entry.
        val key = authorKey?.trim()?.lowercase()
        if (key.isNullOrBlank()) return null
        // A stored value is returned only if it passes isValidAvatarUrl; otherwise the result is
        // null.
        return prefs.getString("cached_avatar_$key", null)?.takeIf { com.example.core.model.isValidAvatarUrl(it) }
    }

    fun saveCachedAuthorAvatar(authorKey: String?, avatar: String?) {
        val key = authorKey?.trim()?.lowercase()
        val normalized = avatar?.trim()
        // Nothing is stored for a blank key, a null avatar or one that fails isValidAvatarUrl; a
        // valid avatar is stored trimmed.
        if (key.isNullOrBlank() || normalized == null || !com.example.core.model.isValidAvatarUrl(normalized)) return
        prefs.edit().putString("cached_avatar_$key", normalized).apply()
    }

    fun saveBlogAdminIdeaId(blogKey: String, adminIdeaId: String) {
        if (blogKey.isNotBlank() && adminIdeaId.isNotBlank()) {
            // Example: "  My   Blog " becomes "my-blog", because the key is trimmed, lowercased
            // and each run of whitespace is turned into one hyphen; getBlogAdminIdeaId applies the
            // same rule.
            val cleanKey = blogKey.trim().lowercase().replace(Regex("\\s+"), "-")
            prefs.edit().putString("blog_admin_id_$cleanKey", adminIdeaId).apply()
            // The admin idea ID is also recorded as a mirror post ID, so isBlogMirrorPostId
            // recognises it.
            addBlogMirrorPostId(adminIdeaId)
        }
    }

    fun getBlogAdminIdeaId(blogKey: String): String? {
        if (blogKey.isBlank()) return null
        val cleanKey = blogKey.trim().lowercase().replace(Regex("\\s+"), "-")
        return prefs.getString("blog_admin_id_$cleanKey", null)
    }

    fun addBlogMirrorPostId(postId: String) {
        if (postId.isBlank()) return
        val current = getBlogMirrorPostIds().toMutableSet()
        // Stored trimmed; isBlogMirrorPostId trims before checking, so both sides match.
        current.add(postId.trim())
        prefs.edit().putStringSet("known_blog_mirror_post_ids_v2", current).apply()
    }

    fun isBlogMirrorPostId(postId: String): Boolean {
        if (postId.isBlank()) return false
        return getBlogMirrorPostIds().contains(postId.trim())
    }

    fun getBlogMirrorPostIds(): Set<String> {
        return prefs.getStringSet("known_blog_mirror_post_ids_v2", emptySet()) ?: emptySet()
    }

    fun playLikeSound() {
        NotificationSoundPlayer.playLikeSound()
    }

    // ----- Liked & Disliked Ideas Persistence -----
    fun getLikedIdeaIds(): Set<String> = prefs.getStringSet("liked_idea_ids_v1", emptySet()) ?: emptySet()

    fun saveLikedIdeaIds(ids: Set<String>) {
        // Replaces the whole stored set with the argument instead of merging.
        prefs.edit().putStringSet("liked_idea_ids_v1", ids).apply()
    }

    fun getDislikedIdeaIds(): Set<String> = prefs.getStringSet("disliked_idea_ids_v1", emptySet()) ?: emptySet()

    fun saveDislikedIdeaIds(ids: Set<String>) {
        // Replaces the whole stored set, like saveLikedIdeaIds.
        prefs.edit().putStringSet("disliked_idea_ids_v1", ids).apply()
    }

    // ----- Liked Blogs Persistence -----
    fun getLikedBlogIds(): Set<String> = prefs.getStringSet("liked_blog_ids_v1", emptySet()) ?: emptySet()

    fun saveLikedBlogIds(ids: Set<String>) {
        // Replaces the whole stored set, like saveLikedIdeaIds.
        prefs.edit().putStringSet("liked_blog_ids_v1", ids).apply()
    }

    // ----- Follower Tracking Persistence -----
    fun getTrackedFollowersCount(userId: String): Int? {
        if (userId.isBlank()) return null
        val key = "tracked_followers_$userId"
        // The contains check tells a stored 0 apart from no value ever tracked, which returns
        // null.
        return if (prefs.contains(key)) prefs.getInt(key, 0) else null
    }

    fun saveTrackedFollowersCount(userId: String, count: Int) {
        if (userId.isBlank()) return
        prefs.edit().putInt("tracked_followers_$userId", count).apply()
    }

    // ----- Cached Live Ideas Feed -----
    private val moshi: com.squareup.moshi.Moshi by lazy {
        // Built on first use by one of the cache methods. KotlinJsonAdapterFactory lets Moshi map
        // Kotlin classes by reflection.
        com.squareup.moshi.Moshi.Builder()
            .add(com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory())
            .build()
    }

    fun getCachedIdeas(): List<com.example.core.model.SourcingIdea> {
        val raw = prefs.getString("cached_live_ideas_v1", null) ?: return emptyList()
        // Any parse failure yields an empty list, so a corrupt cache reads as no cache.
        return try {
            val type = com.squareup.moshi.Types.newParameterizedType(List::class.java, com.example.core.model.SourcingIdea::class.java)
            val adapter = moshi.adapter<List<com.example.core.model.SourcingIdea>>(type)
            adapter.fromJson(raw) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    fun saveCachedIdeas(ideas: List<com.example.core.model.SourcingIdea>) {
        // An empty list returns early, so the previous cache is kept rather than cleared.
        if (ideas.isEmpty()) return
        try {
            // Keep the cache small: drop oversized images and heavy nested data
            val lightIdeas = ideas.take(25).map { idea ->
                idea.copy(
                    image = if (idea.image.length > 2000) "" else idea.image,
                    images = idea.images.filter { it.length <= 2000 }.take(2),
                    coverImage = if ((idea.coverImage?.length ?: 0) > 2000) null else idea.coverImage,
                    imageUrl = if ((idea.imageUrl?.length ?: 0) > 2000) null else idea.imageUrl,
                    authorAvatar = null,
                    userAvatar = null,
                    avatar = null,
                    comments = idea.comments.take(3).map { c ->
                        c.copy(
                            authorAvatar = null,
                            userAvatar = null,
                            replies = emptyList()
                        )
                    }
                )
            }
            val type = com.squareup.moshi.Types.newParameterizedType(List::class.java, com.example.core.model.SourcingIdea::class.java)
            val adapter = moshi.adapter<List<com.example.core.model.SourcingIdea>>(type)
            val rawJson = adapter.toJson(lightIdeas)
            // Serialization errors are swallowed by the catch below, which leaves the previous
            // cache in place.
            prefs.edit().putString("cached_live_ideas_v1", rawJson).apply()
        } catch (e: Exception) {
        }
    }

    fun getCachedBlogs(): List<com.example.core.model.BlogItem> {
        val raw = prefs.getString("cached_live_blogs_v1", null) ?: return emptyList()
        // Any parse failure yields an empty list.
        return try {
            val type = com.squareup.moshi.Types.newParameterizedType(List::class.java, com.example.core.model.BlogItem::class.java)
            val adapter = moshi.adapter<List<com.example.core.model.BlogItem>>(type)
            adapter.fromJson(raw) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    fun saveCachedBlogs(blogs: List<com.example.core.model.BlogItem>) {
        // An empty list keeps the previous blog cache.
        if (blogs.isEmpty()) return
        try {
            // Keeps at most 20 blogs, drops cover and image strings over 2000 characters, and
            // removes author avatars and all comments.
            val lightBlogs = blogs.take(20).map { b ->
                b.copy(
                    coverImage = if ((b.coverImage?.length ?: 0) > 2000) null else b.coverImage,
                    image = if ((b.image?.length ?: 0) > 2000) null else b.image,
                    authorAvatar = null,
                    comments = emptyList()
                )
            }
            val type = com.squareup.moshi.Types.newParameterizedType(List::class.java, com.example.core.model.BlogItem::class.java)
            val adapter = moshi.adapter<List<com.example.core.model.BlogItem>>(type)
            val rawJson = adapter.toJson(lightBlogs)
            prefs.edit().putString("cached_live_blogs_v1", rawJson).apply()
        } catch (e: Exception) {
        }
    }

    fun getCachedUserBlogs(): List<com.example.core.model.BlogItem> {
        val raw = prefs.getString("cached_user_blogs_v1", null) ?: return emptyList()
        // Any parse failure yields an empty list.
        return try {
            val type = com.squareup.moshi.Types.newParameterizedType(List::class.java, com.example.core.model.BlogItem::class.java)
            val adapter = moshi.adapter<List<com.example.core.model.BlogItem>>(type)
            adapter.fromJson(raw) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    fun saveCachedUserBlogs(blogs: List<com.example.core.model.BlogItem>) {
        try {
            // Unlike saveCachedBlogs, an empty list removes the stored cache, so a user with no
            // blogs reads back an empty list.
            if (blogs.isEmpty()) {
                prefs.edit().remove("cached_user_blogs_v1").apply()
                return
            }
            // Trimmed the same way as saveCachedBlogs: at most 20 blogs, no long images, avatars
            // or comments.
            val lightBlogs = blogs.take(20).map { b ->
                b.copy(
                    coverImage = if ((b.coverImage?.length ?: 0) > 2000) null else b.coverImage,
                    image = if ((b.image?.length ?: 0) > 2000) null else b.image,
                    authorAvatar = null,
                    comments = emptyList()
                )
            }
            val type = com.squareup.moshi.Types.newParameterizedType(List::class.java, com.example.core.model.BlogItem::class.java)
            val adapter = moshi.adapter<List<com.example.core.model.BlogItem>>(type)
            val rawJson = adapter.toJson(lightBlogs)
            prefs.edit().putString("cached_user_blogs_v1", rawJson).apply()
        } catch (e: Exception) {
        }
    }

    fun getCachedNotifications(): List<com.example.core.model.AppNotification> {
        // Any parse failure yields an empty list.
        val raw = prefs.getString("cached_notifications_v3", null) ?: return emptyList()
        return try {
            val type = com.squareup.moshi.Types.newParameterizedType(List::class.java, com.example.core.model.AppNotification::class.java)
            moshi.adapter<List<com.example.core.model.AppNotification>>(type).fromJson(raw) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    fun saveCachedNotifications(list: List<com.example.core.model.AppNotification>) {
        try {
            val type = com.squareup.moshi.Types.newParameterizedType(List::class.java, com.example.core.model.AppNotification::class.java)
            // Only the first 60 notifications are kept. An empty list is written as an empty JSON
            // array rather than skipped.
            val rawJson = moshi.adapter<List<com.example.core.model.AppNotification>>(type).toJson(list.take(60))
            prefs.edit().putString("cached_notifications_v3", rawJson).apply()
        } catch (e: Exception) {
        }
    }
}
