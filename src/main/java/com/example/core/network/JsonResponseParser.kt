/*
 * Turns loosely shaped JSON text from the server into the app's model objects: authors, comments,
 * sourcing ideas, blogs, community questions, public profiles, notifications and saved posts. Each
 * public entry point trims the raw text, picks an array or object root by its first character, and
 * looks for the payload under several possible keys. It then hands single objects to shared
 * helpers such as parsePostAuthor, parseCommentObject, parseCommentsArray and parseIdeaObject.
 * Missing fields fall back to an existing model when one is passed, or else to fixed placeholder
 * strings. Parse exceptions are swallowed, so callers get empty lists, null or the unchanged
 * existing object instead of a thrown error.
 */
package com.example.core.network

import com.example.core.model.AppNotification
import com.example.core.model.BlogItem
import com.example.core.model.CommentAuthor
import com.example.core.model.CommentItem
import com.example.core.model.CommunityAnswer
import com.example.core.model.CommunityQuestion
import com.example.core.model.NotificationType
import com.example.core.model.PostAuthor
import com.example.core.model.PublicProfileStats
import com.example.core.model.PublicUserProfile
import com.example.core.model.PublicUserProfileData
import com.example.core.model.SourcingIdea
import com.example.core.model.UserPoster
import com.example.core.model.isValidAvatarUrl
import com.example.core.model.totalCommentsAndRepliesCount
import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.max

/**
 * A stateless singleton, so every parser is a pure function of its arguments and can be called
 * from any thread without ordering constraints.
 */
object JsonResponseParser {
    
    /**
     * Accepts an author given as an object, a plain name string or anything else (including null),
     * and returns null only when no name and no id can be found. The fallback arguments fill
     * whatever the raw value lacks.
     */
    fun parsePostAuthor(
        raw: Any?,
        fallbackName: String = "",
        fallbackId: String? = null,
        fallbackAvatar: String? = null
    ): PostAuthor? {
        return when (raw) {
            is JSONObject -> {
                // optString gives "" for a missing key, so each ifBlank step moves to the next
                // candidate. The final ifBlank turns an all-blank chain into null rather than an
                // empty id.
                val idVal = raw.optString("id").ifBlank { raw.optString("_id") }.ifBlank { fallbackId ?: "" }.ifBlank { null }
                val nameVal = raw.optString("name").ifBlank { raw.optString("userName") }.ifBlank { fallbackName }.ifBlank { null }
                val emailVal = raw.optString("email").ifBlank { null }
                // Takes the first key whose value passes isValidAvatarUrl, so an invalid "avatar"
                // does not block a valid "image". The fallback avatar must pass the same check.
                val avatarVal = raw.optString("avatar").takeIf { it.isValidAvatarUrl() }
                    ?: raw.optString("image").takeIf { it.isValidAvatarUrl() }
                    ?: raw.optString("picture").takeIf { it.isValidAvatarUrl() }
                    ?: raw.optString("photoURL").takeIf { it.isValidAvatarUrl() }
                    ?: raw.optString("avatarUrl").takeIf { it.isValidAvatarUrl() }
                    ?: fallbackAvatar?.takeIf { it.isValidAvatarUrl() }
                val roleVal = raw.optString("role").ifBlank { null }
                
                // The same resolved id fills both id and _id, so callers can read either.
                PostAuthor(
                    id = idVal,
                    _id = idVal,
                    name = nameVal,
                    email = emailVal,
                    avatar = avatarVal,
                    role = roleVal
                )
            }
            is String -> {
                // A bare string is treated as the author's display name; a blank string falls back
                // to fallbackName.
                val s = raw.ifBlank { fallbackName }
                if (s.isNotBlank()) {
                    PostAuthor(
                        id = fallbackId,
                        name = s,
                        avatar = fallbackAvatar
                    )
                } else null
            }
            else -> {
                // For null or unexpected types, an author is still built when either a name or an
                // id fallback exists. With fallbackName "" and fallbackId "u1", this gives an
                // author with id u1 and a null name.
                if (fallbackName.isNotBlank() || !fallbackId.isNullOrBlank()) {
                    PostAuthor(
                        id = fallbackId,
                        name = fallbackName.ifBlank { null },
                        avatar = fallbackAvatar
                    )
                } else null
            }
        }
    }

    /**
     * Builds one comment from an object whose author data may sit in flat fields, in an "author"
     * or "user" object, or in a plain string. It returns null when there is neither text nor any
     * reply.
     */
    fun parseCommentObject(obj: JSONObject): CommentItem? {
        // The flat fields are read first and take priority. The nested objects below only fill
        // values that are still blank.
        var authorId = obj.optString("userId").ifBlank { obj.optString("authorId") }.ifBlank { null }
        var authorName = obj.optString("userName").ifBlank { obj.optString("authorName") }.ifBlank { obj.optString("name") }
        var authorEmail = obj.optString("authorEmail").ifBlank { obj.optString("userEmail") }.ifBlank { obj.optString("email") }.ifBlank { null }
        // The avatar chain stops at the first non-blank value and validates only that one, so a
        // blank but invalid candidate earlier in the chain can still yield a null avatar.
        var authorAvatar = obj.optString("avatar").ifBlank { obj.optString("image") }.ifBlank { obj.optString("picture") }.ifBlank { obj.optString("photoURL") }.ifBlank { obj.optString("authorAvatar") }
            .ifBlank { obj.optString("userAvatar") }
            .takeIf { it.isValidAvatarUrl() }

        // "author" is preferred; "user" is used here only when "author" is absent.
        val authorObj = obj.opt("author") ?: obj.opt("user")
        if (authorObj is JSONObject) {
            val idObj = authorObj.optString("id").ifBlank { authorObj.optString("_id") }
            if (idObj.isNotBlank() && authorId.isNullOrBlank()) {
                authorId = idObj
            }
            val nameObj = authorObj.optString("name").ifBlank { authorObj.optString("userName") }.ifBlank { authorObj.optString("fullName") }
            if (nameObj.isNotBlank() && authorName.isBlank()) {
                authorName = nameObj
            }
            val emailObj = authorObj.optString("email")
            if (emailObj.isNotBlank() && authorEmail.isNullOrBlank()) {
                authorEmail = emailObj
            }
            val avObj = authorObj.optString("avatar").ifBlank { authorObj.optString("image") }.ifBlank { authorObj.optString("picture") }.ifBlank { authorObj.optString("photoURL") }.ifBlank { authorObj.optString("avatarUrl") }
                .takeIf { it.isValidAvatarUrl() }
            if (!avObj.isNullOrBlank() && authorAvatar.isNullOrBlank()) {
                authorAvatar = avObj
            }
        } else if (authorObj is String && authorObj.isNotBlank() && authorName.isBlank()) {
            authorName = authorObj
        }

        // "user" is examined again separately, so it can still fill gaps when an "author" value
        // was also present. Because every assignment is guarded by a blank check, a second pass
        // over the same object changes nothing.
        val userField = obj.opt("user")
        if (userField is JSONObject) {
            val idObj = userField.optString("id").ifBlank { userField.optString("_id") }
            if (idObj.isNotBlank() && authorId.isNullOrBlank()) {
                authorId = idObj
            }
            val nameObj = userField.optString("name").ifBlank { userField.optString("userName") }.ifBlank { userField.optString("fullName") }
            if (nameObj.isNotBlank() && authorName.isBlank()) {
                authorName = nameObj
            }
            val emailObj = userField.optString("email")
            if (emailObj.isNotBlank() && authorEmail.isNullOrBlank()) {
                authorEmail = emailObj
            }
            val avObj = userField.optString("avatar").ifBlank { userField.optString("image") }.ifBlank { userField.optString("picture") }.ifBlank { userField.optString("photoURL") }.ifBlank { userField.optString("avatarUrl") }
                .takeIf { it.isValidAvatarUrl() }
            if (avObj.isNullOrBlank().not() && authorAvatar.isNullOrBlank()) {
                authorAvatar = avObj
            }
        } else if (userField is String && userField.isNotBlank() && authorName.isBlank()) {
            authorName = userField
        }

        // The first non-blank key among these text names becomes the comment body.
        val rawText = obj.optString("text").ifBlank { obj.optString("content") }.ifBlank { obj.optString("comment") }.ifBlank { obj.optString("commentText") }.ifBlank { obj.optString("body") }.ifBlank { obj.optString("message") }.ifBlank { obj.optString("reply") }
        val cleanText = rawText.trim()

        // Replies are parsed recursively through parseCommentsArray, so nested replies are
        // themselves regrouped at every depth.
        val repliesArray = obj.optJSONArray("replies") ?: obj.optJSONArray("children") ?: obj.optJSONArray("subComments")
        val parsedReplies = parseCommentsArray(repliesArray)

        // Skip entries with neither text nor replies
        if (cleanText.isBlank() && parsedReplies.isEmpty()) {
            return null
        }

        // Without a server id, a synthetic id is built from the hash of the text and the author
        // name. It stays the same across parses, but two id-less comments with identical text and
        // author get the same id and are merged by the later distinctBy calls.
        val id = obj.optString("id").ifBlank { obj.optString("_id") }.ifBlank { obj.optString("commentId") }
            .ifBlank { "c_" + cleanText.hashCode() + "_" + authorName.hashCode() }
        
        // parentId is trimmed, and a literal "null" (as optString can return for a JSON null) is
        // treated as no parent, so the comment counts as top level.
        var parentId = obj.optString("parentId").ifBlank { obj.optString("parentCommentId") }.ifBlank { obj.optString("replyTo") }.ifBlank { obj.optString("replyToId") }.trim()
        if (parentId.isBlank() || parentId.equals("null", ignoreCase = true)) {
            parentId = ""
        }

        // The same "null" normalisation applies to the owning post id, which becomes null in the
        // result when blank.
        var postId = obj.optString("postId").ifBlank { obj.optString("blogId") }.ifBlank { obj.optString("ideaId") }.trim()
        if (postId.isBlank() || postId.equals("null", ignoreCase = true)) {
            postId = ""
        }

        // The fallback read is evaluated first, so "likesCount" wins when present and "likes" is
        // used only when it is missing or not numeric.
        val likesCountVal = obj.optInt("likesCount", obj.optInt("likes", 0))
        val likedByMeVal = obj.optBoolean("likedByMe", obj.optBoolean("liked", false))
        // The date text is passed through unparsed. If none of the four keys is set, it becomes a
        // fixed placeholder label.
        val createdAtVal = obj.optString("createdAt").ifBlank { obj.optString("date") }.ifBlank { obj.optString("timestamp") }.ifBlank { obj.optString("updatedAt") }.ifBlank { "এইমাত্র" }

        // Several aliased fields receive the same value, so code reading any of the names (author,
        // userName, authorName, and so on) sees the same data. A blank author name is replaced by
        // a fixed placeholder label in all three name fields.
        return CommentItem(
            id = id,
            postId = postId.ifBlank { null },
            parentId = parentId.ifBlank { null },
            rawAuthor = CommentAuthor(
                userId = authorId,
                name = authorName.ifBlank { "উদ্যোক্তা পাঠক" },
                avatar = authorAvatar
            ),
            text = cleanText,
            content = cleanText,
            replies = parsedReplies,
            createdAt = createdAtVal,
            userId = authorId,
            userName = authorName.ifBlank { "উদ্যোক্তা পাঠক" },
            authorEmail = authorEmail,
            authorId = authorId,
            authorName = authorName.ifBlank { "উদ্যোক্তা পাঠক" },
            avatar = authorAvatar,
            image = authorAvatar,
            picture = authorAvatar,
            likesCount = likesCountVal,
            likedByMe = likedByMeVal
        )
    }


    /**
     * Parses each element, then regroups flat replies under their top-level parents. Elements that
     * fail to parse are dropped, and the order of the surviving items is kept.
     */
    private fun parseCommentsArray(arr: JSONArray?): List<CommentItem> {
        if (arr == null) return emptyList()
        val rawItems = mutableListOf<CommentItem>()
        for (i in 0 until arr.length()) {
            val obj = arr.optJSONObject(i)
            if (obj != null) {
                val item = parseCommentObject(obj)
                if (item != null) {
                    rawItems.add(item)
                }
            } else {
                // Non-object elements are read as text. Plain strings become minimal comments
                // whose id adds the array index, so equal strings at different positions stay
                // distinct. Strings that look like unparsed JSON objects are skipped.
                val s = arr.optString(i)
                if (s.isNotBlank() && !s.startsWith("{")) {
                    rawItems.add(
                        CommentItem(
                            id = "c_" + s.hashCode() + "_" + i,
                            userName = "উদ্যোক্তা পাঠক",
                            content = s,
                            text = s,
                            createdAt = "এইমাত্র"
                        )
                    )
                }
            }
        }
        
        if (rawItems.isEmpty()) return emptyList()
        
        // Nest replies under their top-level parent comments
        val topLevelItems = rawItems.filter { it.parentId.isNullOrBlank() }
        val topLevelIds = topLevelItems.map { it.displayId }.toSet()
        
        // When every item has a parent, nothing can be nested, so the flat list is returned
        // unchanged.
        if (topLevelIds.isEmpty()) return rawItems
        
        val childMap = mutableMapOf<String, MutableList<CommentItem>>()
        rawItems.filter { !it.parentId.isNullOrBlank() && topLevelIds.contains(it.parentId) }.forEach { child ->
            childMap.getOrPut(child.parentId!!) { mutableListOf() }.add(child)
        }
        
        if (childMap.isEmpty()) return rawItems
        
        // Children attached to a top-level parent are removed from the top level. Items whose
        // parent is unknown stay where they are, so nothing is lost.
        return rawItems.filter { it.parentId.isNullOrBlank() || !topLevelIds.contains(it.parentId) }.map { item ->
            val nestedReplies = childMap[item.displayId] ?: emptyList()
            if (nestedReplies.isNotEmpty()) {
                // The nested children are appended to any replies the parent already had.
                // Duplicates are removed by displayId, or by author plus content when the id is
                // blank.
                val combinedReplies = (item.replies + nestedReplies).distinctBy { it.displayId.ifBlank { "${it.displayAuthor}_${it.displayContent}" } }
                item.copy(replies = combinedReplies)
            } else {
                item
            }
        }
    }

    /**
     * Accepts either a bare array or an object that wraps the comments under one of many keys.
     * Malformed JSON yields an empty list.
     */
    fun parseComments(rawJson: String?): List<CommentItem> {
        if (rawJson.isNullOrBlank()) return emptyList()
        val trimmed = rawJson.trim()

        try {
            if (trimmed.startsWith("[")) {
                return parseCommentsArray(JSONArray(trimmed))
            } else if (trimmed.startsWith("{")) {
                val json = JSONObject(trimmed)
                // Candidates are tried in this order, and absent keys are filtered out first.
                val candidates = listOf(
                    json.optJSONArray("comments"),
                    json.optJSONArray("items"),
                    json.optJSONArray("list"),
                    json.optJSONArray("data"),
                    json.optJSONArray("results"),
                    json.optJSONArray("replies"),
                    json.optJSONArray("commentsList"),
                    json.optJSONArray("commentList"),
                    json.optJSONArray("postComments"),
                    json.optJSONObject("post")?.optJSONArray("comments"),
                    json.optJSONObject("post")?.optJSONArray("commentsList"),
                    json.optJSONObject("blog")?.optJSONArray("comments"),
                    json.optJSONObject("data")?.optJSONArray("comments"),
                    json.optJSONObject("data")?.optJSONArray("items"),
                    json.optJSONObject("item")?.optJSONArray("comments"),
                    json.optJSONObject("idea")?.optJSONArray("comments")
                ).filterNotNull()

                // The first candidate that yields at least one comment wins. So {"data":[],
                // "post":{"comments":[...]}} skips the empty data array and returns the post's
                // comments.
                for (arr in candidates) {
                    val parsed = parseCommentsArray(arr)
                    if (parsed.isNotEmpty()) return parsed
                }
            }
        } catch (e: Exception) {
            // Failover to return empty.
        }
        return emptyList()
    }

    /**
     * Returns the comment just posted or fetched together with the full list found in the same
     * response. The list comes from parseComments, so it follows that method's key search.
     */
    fun parseSingleCommentAndList(rawJson: String?): Pair<CommentItem?, List<CommentItem>> {
        if (rawJson.isNullOrBlank()) return Pair(null, emptyList())
        val trimmed = rawJson.trim()

        try {
            if (trimmed.startsWith("[")) {
                val arr = JSONArray(trimmed)
                val commentList = parseCommentsArray(arr)
                // For a bare array, the first parsed comment doubles as the single result.
                return Pair(commentList.firstOrNull(), commentList)
            } else if (trimmed.startsWith("{")) {
                val root = JSONObject(trimmed)
                val commentList = parseComments(trimmed)
                // The single comment is looked for under wrapper keys, and the root object itself
                // is the last resort. A root without text or replies makes the single result null
                // while the list may still be filled.
                val singleObj = root.optJSONObject("comment")
                    ?: root.optJSONObject("newComment")
                    ?: root.optJSONObject("item")
                    ?: root.optJSONObject("data")?.takeIf { root.optJSONArray("data") == null }
                    ?: root
                
                val single = parseCommentObject(singleObj)
                return Pair(single, commentList)
            }
        } catch (e: Exception) {
            // Quietly ignore.
        }
        return Pair(null, emptyList())
    }

    /**
     * Merges an idea object into an optional existing idea: each field present in the JSON
     * overrides, and each missing field keeps the existing value. Returns null only when no id can
     * be found and there is no existing idea to update.
     */
    fun parseIdeaObject(postObj: JSONObject, existing: SourcingIdea? = null, extraComments: List<CommentItem> = emptyList()): SourcingIdea? {
        val idVal = postObj.optString("id").ifBlank { postObj.optString("_id") }.ifBlank { existing?.displayId ?: "" }
        if (idVal.isBlank() && existing == null) return null
        
        val postComments = parseCommentsArray(postObj.optJSONArray("comments"))
        // Comments given by the caller come first and win over duplicates from the object's own
        // "comments" array.
        val allComments = (extraComments + postComments).distinctBy { it.displayId.ifBlank { "${it.displayAuthor}_${it.displayContent}" } }
        
        val imageVal = postObj.optString("image")
            .ifBlank { postObj.optString("coverImage") }
            .ifBlank { postObj.optString("imageUrl") }
            .ifBlank { postObj.optString("thumbnail") }
            .ifBlank { postObj.optString("photo") }
            
        val imagesArrJson = postObj.optJSONArray("images")
        val rawImages = mutableListOf<String>()
        if (imagesArrJson != null) {
            for (i in 0 until imagesArrJson.length()) {
                val imgStr = imagesArrJson.optString(i)
                if (imgStr.isNotBlank()) {
                    rawImages.add(imgStr)
                }
            }
        }
        
        // Image priority: a single image field, then the first entry of "images", then the
        // existing idea's image when it has a real one, else an empty string.
        val finalImage = if (imageVal.isNotBlank()) {
            imageVal
        } else if (rawImages.isNotEmpty()) {
            rawImages.first()
        } else if (existing != null && existing.hasRealImage) {
            existing.rawBestImage
        } else ""
        
        val titleVal = postObj.optString("title").ifBlank { existing?.title ?: "" }
        val categoryVal = postObj.optString("category").ifBlank { existing?.category ?: "" }
        val districtVal = postObj.optString("district").ifBlank { existing?.district ?: "" }
        val divisionVal = postObj.optString("division").ifBlank { existing?.division ?: "" }
        val areaVal = postObj.optString("area").ifBlank { postObj.optString("upazilaOrArea") }.ifBlank { existing?.effectiveArea ?: "" }
        val exactLocationVal = postObj.optString("exactLocation").ifBlank { existing?.exactLocation ?: "" }
        val descVal = postObj.optString("description").ifBlank { existing?.description ?: "" }
        // When neither the JSON nor an existing idea supplies a value, these fields get fixed
        // defaults, such as a placeholder unit label, "medium", "approved" and a placeholder
        // creation string.
        val unitVal = postObj.optString("unit").ifBlank { existing?.unit ?: "প্রতি পিস" }
        val potentialVal = postObj.optString("profitPotential").ifBlank { existing?.profitPotential ?: "medium" }
        val statusVal = postObj.optString("status").ifBlank { existing?.status ?: "approved" }
        val createdAtVal = postObj.optString("createdAt").ifBlank { existing?.createdAt ?: "২০২৬-১০-১৫" }
        
        // has() separates a missing key, which keeps the existing price, from a present but
        // non-numeric one, which falls back to the same value through optDouble. The max prices
        // default to their base price, so a lone price of 120 gives a range of 120 to 120.
        val wPrice = if (postObj.has("wholesalePrice")) postObj.optDouble("wholesalePrice", existing?.wholesalePrice ?: 0.0) else existing?.wholesalePrice ?: 0.0
        val wPriceMax = if (postObj.has("wholesalePriceMax")) postObj.optDouble("wholesalePriceMax", existing?.wholesalePriceMax ?: wPrice) else existing?.wholesalePriceMax ?: wPrice
        val rPrice = if (postObj.has("retailPrice")) postObj.optDouble("retailPrice", existing?.retailPrice ?: 0.0) else existing?.retailPrice ?: 0.0
        val rPriceMax = if (postObj.has("retailPriceMax")) postObj.optDouble("retailPriceMax", existing?.retailPriceMax ?: rPrice) else existing?.retailPriceMax ?: rPrice
        
        // "likesCount" takes precedence over "likes", and the existing count is used only when
        // both keys are absent.
        val likesCount = when {
            postObj.has("likesCount") -> postObj.optInt("likesCount", existing?.likesCount ?: 0)
            postObj.has("likes") -> postObj.optInt("likes", existing?.likesCount ?: 0)
            else -> existing?.likesCount ?: 0
        }
        val dislikesCount = when {
            postObj.has("dislikesCount") -> postObj.optInt("dislikesCount", existing?.dislikesCount ?: 0)
            postObj.has("dislikes") -> postObj.optInt("dislikes", existing?.dislikesCount ?: 0)
            else -> existing?.dislikesCount ?: 0
        }
        
        // Views are the maximum of the three possible keys and the existing count, so a refresh
        // never lowers them. With viewsCount 10, views 25 and an existing 30, the result is 30.
        val viewsCountRaw = 
            (if (postObj.has("viewsCount")) postObj.optInt("viewsCount", 0) else 0)
                .coerceAtLeast(if (postObj.has("views")) postObj.optInt("views", 0) else 0)
                .coerceAtLeast(if (postObj.has("viewCount")) postObj.optInt("viewCount", 0) else 0)
                .coerceAtLeast(existing?.effectiveViewsCount ?: 0)
            
        val commentsCountRaw = if (postObj.has("commentsCount")) postObj.optInt("commentsCount", existing?.commentsCount ?: 0) else existing?.commentsCount ?: 0
        // The reported count is raised to what the parsed comments show. With commentsCount 3 and
        // a totalCommentsAndRepliesCount of 4, the result is 4.
        val finalCommentsCount = commentsCountRaw.coerceAtLeast(allComments.totalCommentsAndRepliesCount())
        
        val authNameVal = postObj.optString("authorName").ifBlank { existing?.authorDisplayName ?: "ব্যবসা বন্ধু" }
        var authorUserIdVal = postObj.optString("userId").ifBlank { existing?.effectiveAuthorId }
        // A blank id from the JSON and the existing idea both end as null, not an empty string.
        if (authorUserIdVal.isNullOrBlank()) authorUserIdVal = null
        
        val rawAvatar = postObj.optString("authorAvatar").ifBlank { postObj.optString("avatar") }
            .ifBlank { postObj.optString("userAvatar") }
            .ifBlank { existing?.effectiveAuthorAvatar ?: "" }
        val validAvatar = rawAvatar.takeIf { it.isValidAvatarUrl() }
        val authorEmailVal = postObj.optString("authorEmail").ifBlank { existing?.authorEmail }
        
        var finalAuthName = authNameVal
        var finalAuthId = authorUserIdVal
        var finalAuthAvatar = validAvatar
        // Author precedence: flat fields first, then an "author", "user" or "creator" object
        // overrides name, id and avatar when non-blank. A plain string value only replaces the
        // name.
        val authObj = postObj.opt("author") ?: postObj.opt("user") ?: postObj.opt("creator")
        if (authObj is JSONObject) {
            val nameObj = authObj.optString("name").ifBlank { authObj.optString("userName") }
            if (nameObj.isNotBlank()) finalAuthName = nameObj
            // The object's id falls back to the id already found, so an object without an id keeps
            // the flat userId.
            val idObj = authObj.optString("id").ifBlank { authObj.optString("_id") }.ifBlank { finalAuthId ?: "" }
            if (idObj.isNotBlank()) finalAuthId = idObj
            val avObj = authObj.optString("avatar").ifBlank { authObj.optString("image") }.ifBlank { authObj.optString("picture") }.ifBlank { authObj.optString("photoURL") }.ifBlank { authObj.optString("avatarUrl") }.takeIf { it.isValidAvatarUrl() }
            if (avObj.isNullOrBlank().not()) finalAuthAvatar = avObj
        } else if (authObj is String && authObj.isNotBlank()) {
            finalAuthName = authObj
        }
        
        // Alternative 'postedBy' nested object parsing
        val postedByObj = postObj.optJSONObject("postedBy")
        // A "postedBy" object overrides the name again, but its avatar is used only when none was
        // found earlier.
        if (postedByObj != null) {
            val pName = postedByObj.optString("name")
            if (pName.isNotBlank()) finalAuthName = pName
            val pAv = postedByObj.optString("avatarUrl").ifBlank { postedByObj.optString("avatar") }
                .ifBlank { postedByObj.optString("image") }
                .takeIf { it.isValidAvatarUrl() }
            if (!pAv.isNullOrBlank() && finalAuthAvatar.isNullOrBlank()) {
                finalAuthAvatar = pAv
            }
        }
        
        // Copying onto the existing idea keeps any fields this parser does not touch.
        val base = existing ?: SourcingIdea()
        return base.copy(
            id = idVal,
            _id = idVal,
            title = titleVal,
            category = categoryVal,
            district = districtVal,
            division = divisionVal,
            area = areaVal,
            upazilaOrArea = areaVal,
            exactLocation = exactLocationVal,
            wholesalePrice = wPrice,
            wholesalePriceMax = wPriceMax,
            retailPrice = rPrice,
            retailPriceMax = rPriceMax,
            unit = unitVal,
            profitPotential = potentialVal,
            description = descVal,
            image = finalImage,
            images = rawImages.ifEmpty { existing?.images ?: emptyList() },
            userId = finalAuthId,
            authorName = finalAuthName,
            authorEmail = authorEmailVal,
            authorAvatar = finalAuthAvatar,
            rawAuthor = PostAuthor(
                id = finalAuthId,
                _id = finalAuthId,
                name = finalAuthName,
                email = authorEmailVal,
                avatar = finalAuthAvatar
            ),
            postedBy = UserPoster(name = finalAuthName, isVerifiedUser = true, avatarUrl = finalAuthAvatar),
            likes = likesCount,
            likesCount = likesCount,
            dislikes = dislikesCount,
            dislikesCount = dislikesCount,
            views = viewsCountRaw,
            viewsCount = viewsCountRaw,
            viewCount = viewsCountRaw,
            commentsCount = finalCommentsCount,
            status = statusVal,
            comments = allComments.ifEmpty { existing?.comments ?: emptyList() },
            createdAt = createdAtVal
        )
    }

    /**
     * Parses an idea-detail response and returns the merged idea plus the comments to show. Blank,
     * non-object or malformed text returns the existing idea unchanged with no comments.
     */
    fun parseIdeaDetail(rawJson: String?, existing: SourcingIdea?): Pair<SourcingIdea?, List<CommentItem>> {
        if (rawJson.isNullOrBlank()) return Pair(existing, emptyList())
        val trimmed = rawJson.trim()

        try {
            if (trimmed.startsWith("{")) {
                val root = JSONObject(trimmed)
                // The idea may be wrapped under one of four keys, or be the root itself.
                val postObj = root.optJSONObject("post") ?: root.optJSONObject("data") ?: root.optJSONObject("item") ?: root.optJSONObject("idea") ?: root
                // Comments are searched across the whole response, not only inside the idea
                // object, and passed in as extra comments so they take precedence in the merge.
                val parsedComments = parseComments(trimmed)
                val idea = parseIdeaObject(postObj, existing, parsedComments)
                // The merged idea's comments, which may come from the existing idea, are
                // preferred. The freshly parsed list is used only when no idea could be built.
                val finalComments = (idea?.comments ?: parsedComments)
                return Pair(idea, finalComments)
            }
        } catch (e: Exception) {
            // Ignore
        }
        return Pair(existing, emptyList())
    }

    /**
     * Parses a blog-detail response and merges it onto an existing blog the same way
     * parseIdeaDetail does. It also returns the combined comment list found in the response.
     */
    fun parseBlogDetail(rawJson: String?, existing: BlogItem?): Pair<BlogItem?, List<CommentItem>> {
        if (rawJson.isNullOrBlank()) return Pair(existing, emptyList())
        val trimmed = rawJson.trim()

        try {
            if (trimmed.startsWith("{")) {
                val root = JSONObject(trimmed)
                val blogObj = root.optJSONObject("blog") ?: root.optJSONObject("data") ?: root.optJSONObject("item") ?: root
                val parsedComments = parseComments(trimmed)
                val blogCommentsArr = blogObj.optJSONArray("comments")
                val blogComments = parseCommentsArray(blogCommentsArr)
                // Comments found anywhere in the response are joined with the blog object's own
                // "comments". When the blog object is the root, the same array is parsed twice,
                // and the duplicates are removed here.
                val allComments = (parsedComments + blogComments).distinctBy { it.displayId.ifBlank { "${it.displayAuthor}_${it.displayContent}" } }
                
                val idVal = blogObj.optString("id").ifBlank { blogObj.optString("_id") }.ifBlank { existing?.id ?: "" }
                // The slug falls back to the existing slug and then to the id, so a blog without
                // any slug is still addressable by id.
                val slugVal = blogObj.optString("slug").ifBlank { blogObj.optString("customSlug") }.ifBlank { existing?.effectiveSlug ?: idVal }
                val coverImageVal = blogObj.optString("coverImage").ifBlank { blogObj.optString("image") }.ifBlank { existing?.coverImage ?: "" }
                
                val contentField = blogObj.opt("content")
                // Content given as an array of paragraphs is joined with blank lines; for example,
                // ["a", "", "b"] becomes "a\n\nb". Blank strings keep the existing content, and
                // other types keep it as well.
                val parsedContent = when (contentField) {
                    is JSONArray -> {
                        val list = mutableListOf<String>()
                        for (i in 0 until contentField.length()) {
                            val p = contentField.optString(i)
                            if (p.isNotBlank()) list.add(p)
                        }
                        list.joinToString("\n\n")
                    }
                    is String -> contentField.ifBlank { existing?.content ?: "" }
                    else -> existing?.content ?: ""
                }
                
                val likeCount = if (blogObj.has("likesCount")) blogObj.optInt("likesCount", existing?.likesCount ?: 0) else existing?.likesCount ?: 0
                val likedByMeVal = if (blogObj.has("likedByMe")) blogObj.optBoolean("likedByMe", existing?.likedByMe ?: false) else existing?.likedByMe ?: false
                
                // As for ideas, views take the maximum of all keys and the existing count, so they
                // never decrease on refresh.
                val viewsCountRaw = (if (blogObj.has("viewsCount")) blogObj.optInt("viewsCount", 0) else 0)
                    .coerceAtLeast(if (blogObj.has("views")) blogObj.optInt("views", 0) else 0)
                    .coerceAtLeast(if (blogObj.has("viewCount")) blogObj.optInt("viewCount", 0) else 0)
                    .coerceAtLeast(existing?.effectiveViewsCount ?: 0)
                    
                val commentsCountRaw = if (blogObj.has("commentsCount")) blogObj.optInt("commentsCount", existing?.commentsCount ?: 0) else existing?.commentsCount ?: 0
                val finalCommentsCount = commentsCountRaw.coerceAtLeast(allComments.totalCommentsAndRepliesCount())
                
                // The author is resolved through parsePostAuthor, with flat fields or the existing
                // blog's author data as fallbacks. A null result keeps the existing author
                // objects.
                val rawAuthorField = blogObj.opt("author") ?: blogObj.opt("authorObj")
                val fallName = blogObj.optString("authorName").ifBlank { existing?.authorDisplayName ?: "" }
                val fallId = blogObj.optString("userId").ifBlank { existing?.effectiveAuthorId }
                val fallAvatar = blogObj.optString("authorAvatar").ifBlank { existing?.effectiveAuthorAvatar }
                
                val parsedAuthor = parsePostAuthor(rawAuthorField, fallName, fallId, fallAvatar)
                
                val updatedBlog = (existing ?: BlogItem()).copy(
                    id = idVal.ifBlank { existing?.id ?: "" },
                    _id = idVal.ifBlank { existing?._id ?: "" },
                    slug = slugVal,
                    title = blogObj.optString("title").ifBlank { existing?.title ?: "" },
                    category = blogObj.optString("category").ifBlank { existing?.category ?: "" },
                    excerpt = blogObj.optString("excerpt").ifBlank { existing?.excerpt ?: "" },
                    rawContent = parsedContent,
                    coverImage = coverImageVal,
                    image = coverImageVal,
                    rawAuthor = if (parsedAuthor != null) parsedAuthor else existing?.rawAuthor,
                    authorObj = parsedAuthor ?: existing?.authorObj,
                    likesCount = likeCount,
                    likedByMe = likedByMeVal,
                    views = viewsCountRaw,
                    viewsCount = viewsCountRaw,
                    viewCount = viewsCountRaw,
                    commentsCount = finalCommentsCount,
                    comments = allComments.ifEmpty { existing?.comments ?: emptyList() }
                )
                // The second value is the freshly found comments only, even when the blog's
                // comments field fell back to the existing ones.
                return Pair(updatedBlog, allComments)
            }
        } catch (e: Exception) {
            // Quietly ignore.
        }
        return Pair(existing, emptyList())
    }
    
    /**
     * Answers with blank content are dropped. Without an id, the content hash forms the id, so
     * identical answers share one.
     */
    private fun parseCommunityAnswerObject(obj: JSONObject): CommunityAnswer? {
        val content = obj.optString("content").ifBlank { obj.optString("text") }.ifBlank { obj.optString("body") }.trim()
        if (content.isBlank()) return null
        
        val ansId = obj.optString("id").ifBlank { obj.optString("_id") }.ifBlank { "ans_" + content.hashCode() }
        val authObj = obj.opt("author")
        val fallbackName = obj.optString("authorName").ifBlank { "অভিজ্ঞ উদ্যোক্তা" }
        // Flat userId and authorAvatar are passed as fallbacks, so a string author or a missing
        // author still gets them. The placeholder label fills a missing author name.
        val parsedAuth = parsePostAuthor(authObj, fallbackName, obj.optString("userId"), obj.optString("authorAvatar"))
        
        return CommunityAnswer(
            id = ansId,
            content = content,
            author = parsedAuth,
            upvotes = obj.optInt("upvotes", 0),
            createdAt = obj.optString("createdAt").ifBlank { "এইমাত্র" }
        )
    }

    /**
     * Returns null only when both id and title are blank, so a question with an id but no title is
     * kept.
     */
    fun parseCommunityQuestionObject(obj: JSONObject): CommunityQuestion? {
        val id = obj.optString("id").ifBlank { obj.optString("_id") }
        val title = obj.optString("title").trim()
        if (id.isBlank() && title.isBlank()) return null
        
        val description = obj.optString("description").ifBlank { obj.optString("content") }
        // A missing category and district get fixed placeholder labels.
        val category = obj.optString("category").ifBlank { "সাধারণ পরামর্শ" }
        val district = obj.optString("district").ifBlank { "ঢাকা" }
        val budget = obj.optDouble("budget", 0.0)
        
        val tagsArr = obj.optJSONArray("tags")
        val tagsList = mutableListOf<String>()
        if (tagsArr != null) {
            for (i in 0 until tagsArr.length()) {
                val s = tagsArr.optString(i)
                if (s.isNotBlank()) tagsList.add(s)
            }
        }
        
        val authObj = obj.opt("author")
        val fallbackName = obj.optString("authorName").ifBlank { "উদ্যোক্তা সদস্য" }
        val parsedAuth = parsePostAuthor(authObj, fallbackName, obj.optString("userId"), obj.optString("authorAvatar"))
        
        val answersArr = obj.optJSONArray("answers")
        val answersList = mutableListOf<CommunityAnswer>()
        if (answersArr != null) {
            for (i in 0 until answersArr.length()) {
                val ans = answersArr.optJSONObject(i)?.let { parseCommunityAnswerObject(it) }
                if (ans != null) answersList.add(ans)
            }
        }
        
        // The answer count is the larger of the reported count and the answers actually parsed.
        // With answersCount 2 and 3 parsed answers, the result is 3.
        val rawAnsCount = obj.optInt("answersCount", 0)
        return CommunityQuestion(
            id = id,
            _id = id,
            title = title,
            description = description,
            category = category,
            district = district,
            budget = budget,
            tags = tagsList,
            author = parsedAuth,
            upvotes = obj.optInt("upvotes", 0),
            upvotedBy = run {
                val arr = obj.optJSONArray("upvotedBy")
                val list = mutableListOf<String>()
                if (arr != null) {
                    for (i in 0 until arr.length()) {
                        val s = arr.optString(i)
                        if (s.isNotBlank()) list.add(s)
                    }
                }
                list
            },
            views = obj.optInt("views", 0),
            answersCount = max(rawAnsCount, answersList.size),
            answers = answersList,
            status = obj.optString("status").ifBlank { "active" },
            isEdited = obj.optBoolean("isEdited", false),
            createdAt = obj.optString("createdAt").ifBlank { "২০২৬-১০-১৮" },
            updatedAt = obj.optString("updatedAt").ifBlank { obj.optString("createdAt").ifBlank { "২০২৬-১০-১৮" } }
        )
    }

    /**
     * The questions may be a bare array or sit under the first present key of items, questions,
     * data or list. Non-object elements and questions rejected by parseCommunityQuestionObject are
     * skipped.
     */
    fun parseCommunityQuestionsList(rawJson: String?): List<CommunityQuestion> {
        if (rawJson.isNullOrBlank()) return emptyList()
        val trimmed = rawJson.trim()
        val out = mutableListOf<CommunityQuestion>()
        
        try {
            val arr = if (trimmed.startsWith("[")) {
                JSONArray(trimmed)
            } else if (trimmed.startsWith("{")) {
                val obj = JSONObject(trimmed)
                obj.optJSONArray("items") ?: obj.optJSONArray("questions") ?: obj.optJSONArray("data") ?: obj.optJSONArray("list")
            } else null
            
            if (arr != null) {
                for (i in 0 until arr.length()) {
                    val q = arr.optJSONObject(i)?.let { parseCommunityQuestionObject(it) }
                    if (q != null) out.add(q)
                }
            }
        } catch (e: Exception) { }
        return out
    }

    /**
     * A wrapper under item, question or data is unwrapped; otherwise the root object is parsed
     * directly. Array roots are not handled and give null.
     */
    fun parseSingleCommunityQuestion(rawJson: String?): CommunityQuestion? {
        if (rawJson.isNullOrBlank()) return null
        val trimmed = rawJson.trim()
        
        try {
            if (trimmed.startsWith("{")) {
                val obj = JSONObject(trimmed)
                val qObj = obj.optJSONObject("item") ?: obj.optJSONObject("question") ?: obj.optJSONObject("data") ?: obj
                return parseCommunityQuestionObject(qObj)
            }
        } catch (e: Exception) {}
        return null
    }

    /**
     * Needs a profile, user or data object; without one, the whole result is null even when idea
     * or blog arrays are present.
     */
    fun parsePublicUserProfile(rawJson: String?): PublicUserProfileData? {
        if (rawJson.isNullOrBlank()) return null
        val trimmed = rawJson.trim()
        
        try {
            if (trimmed.startsWith("{")) {
                val root = JSONObject(trimmed)
                val pObj = root.optJSONObject("profile") ?: root.optJSONObject("user") ?: root.optJSONObject("data") ?: return null
                
                val statsObj = pObj.optJSONObject("stats")
                // Idea and blog arrays are looked up on the root first and then inside the profile
                // object.
                val ideasArr = root.optJSONArray("ideas") ?: pObj.optJSONArray("ideas")
                val blogsArr = root.optJSONArray("blogs") ?: pObj.optJSONArray("blogs")
                
                val ideasList = mutableListOf<SourcingIdea>()
                if (ideasArr != null) {
                    for (i in 0 until ideasArr.length()) {
                        val itemObj = ideasArr.optJSONObject(i)
                        if (itemObj != null) {
                            parseIdeaObject(itemObj)?.let { ideasList.add(it) }
                        }
                    }
                }
                
                val blogsList = mutableListOf<BlogItem>()
                if (blogsArr != null) {
                    for (i in 0 until blogsArr.length()) {
                        val bObj = blogsArr.optJSONObject(i)
                        if (bObj != null) {
                            // Each blog object is converted back to text and parsed by
                            // parseBlogDetail with no existing blog. An object that lacks blog,
                            // data or item wrappers is therefore parsed from its own root.
                            val parsed = parseBlogDetail(bObj.toString(), null).first
                            if (parsed != null) blogsList.add(parsed)
                        }
                    }
                }
                
                // Totals default to the number of parsed ideas and blogs. Follower counts prefer
                // the stats object and then the profile's own fields, and are 0 when there is no
                // stats object.
                val stats = PublicProfileStats(
                    totalIdeas = statsObj?.optInt("totalIdeas", ideasList.size) ?: ideasList.size,
                    totalBlogs = statsObj?.optInt("totalBlogs", blogsList.size) ?: blogsList.size,
                    followersCount = statsObj?.optInt("followersCount", pObj.optInt("followersCount", 0)) ?: 0,
                    followingCount = statsObj?.optInt("followingCount", pObj.optInt("followingCount", 0)) ?: 0
                )
                
                val profile = PublicUserProfile(
                    id = pObj.optString("id").ifBlank { pObj.optString("_id") },
                    name = pObj.optString("name").ifBlank { "উদ্যোক্তা মেম্বার" },
                    avatar = pObj.optString("avatar"),
                    role = pObj.optString("role").ifBlank { "উদ্যোক্তা মেম্বার" },
                    division = pObj.optString("division"),
                    district = pObj.optString("district"),
                    area = pObj.optString("area"),
                    bio = pObj.optString("bio"),
                    joinedDate = pObj.optString("joinedDate").ifBlank { pObj.optString("createdAt") },
                    stats = stats,
                    isFollowing = pObj.optBoolean("isFollowing", false),
                    isSelf = pObj.optBoolean("isSelf", false)
                )
                
                return PublicUserProfileData(profile, ideasList, blogsList)
            }
        } catch (e: Exception) {}
        return null
    }

    /**
     * Maps each notification object to an AppNotification with a type, a fallback title and
     * navigation targets. Entries with no message text are dropped.
     */
    fun parseNotificationsResponse(rawJson: String?): List<AppNotification> {
        if (rawJson.isNullOrBlank()) return emptyList()
        val trimmed = rawJson.trim()
        val notifications = mutableListOf<AppNotification>()
        
        try {
            val arr = if (trimmed.startsWith("[")) {
                JSONArray(trimmed)
            } else if (trimmed.startsWith("{")) {
                val obj = JSONObject(trimmed)
                obj.optJSONArray("notifications") ?: obj.optJSONArray("items") ?: obj.optJSONArray("data") ?: obj.optJSONArray("list")
            } else null
            
            if (arr != null) {
                for (i in 0 until arr.length()) {
                    val obj = arr.optJSONObject(i) ?: continue
                    // A notification without an id gets one from its position in the array, so ids
                    // stay unique within one response but may repeat across responses.
                    val id = obj.optString("id").ifBlank { obj.optString("_id") }.ifBlank { "srv_notif_$i" }
                    
                    val typeStr = obj.optString("type").lowercase()
                    // The order of checks decides overlapping types. "follow_post" becomes
                    // FOLLOWING_POST before the plain follow check, "comment_like" becomes LIKE
                    // because like is tested before comment, and an unmatched or empty type
                    // becomes APPROVAL.
                    val type = when {
                        typeStr.contains("follow") && typeStr.contains("post") -> NotificationType.FOLLOWING_POST
                        typeStr.contains("follow") -> NotificationType.FOLLOW
                        typeStr.contains("answer") || typeStr.contains("question") || typeStr.contains("community") -> NotificationType.COMMUNITY_ANSWER
                        typeStr.contains("like") || typeStr.contains("upvote") -> NotificationType.LIKE
                        typeStr.contains("comment") || typeStr.contains("reply") -> NotificationType.COMMENT
                        typeStr.contains("block") || typeStr.contains("restrict") -> NotificationType.ADMIN_BLOCK
                        else -> NotificationType.APPROVAL
                    }
                    
                    // The server title is preferred. Otherwise a fixed title is chosen per type,
                    // and types without a case get a generic one.
                    val titleStr = obj.optString("title").ifBlank {
                        when (type) {
                            NotificationType.FOLLOW -> "👤 নতুন ফলোয়ার!"
                            NotificationType.FOLLOWING_POST -> "🔔 আপনার ফলো করা উদ্যোক্তার নতুন পোস্ট!"
                            NotificationType.COMMUNITY_ANSWER -> "💡 আপনার প্রশ্নে নতুন পরামর্শ এসেছে!"
                            NotificationType.LIKE -> "❤️ নতুন লাইক"
                            NotificationType.COMMENT -> "💬 নতুন কমেন্ট"
                            NotificationType.ADMIN_BLOCK -> "🚫 অ্যাকাউন্ট সতর্কতা"
                            else -> "🔔 নোটিফিকেশন"
                        }
                    }
                    
                    val msg = obj.optString("message")
                        .ifBlank { obj.optString("text") }
                        .ifBlank { obj.optString("body") }
                        .ifBlank { obj.optString("content") }
                        
                    if (msg.isNotBlank()) {
                        // The link path is used only when explicit target fields are missing. Its
                        // prefix picks the target kind; for example, "/post/abc?ref=x" gives the
                        // idea id "abc".
                        val linkPath = obj.optString("link").ifBlank { obj.optString("href") }.ifBlank { obj.optString("url") }
                        val tPost = obj.optString("postId").ifBlank { obj.optString("ideaId") }
                            .ifBlank { obj.optString("targetIdeaId") }
                            .ifBlank { if (linkPath.startsWith("/post/")) linkPath.removePrefix("/post/").substringBefore("?") else "" }
                            .takeIf { it.isNotBlank() }
                            
                        val tBlog = obj.optString("blogSlug").ifBlank { obj.optString("targetBlogSlug") }
                            .ifBlank { if (linkPath.startsWith("/blog/")) linkPath.removePrefix("/blog/").substringBefore("?") else "" }
                            .takeIf { it.isNotBlank() }
                            
                        val tQuestion = obj.optString("questionId").ifBlank {
                            if (linkPath.startsWith("/community/")) linkPath.removePrefix("/community/").substringBefore("?") else ""
                        }.takeIf { it.isNotBlank() }
                        
                        val tUser = obj.optString("followerId").ifBlank { obj.optString("actorId") }
                            .ifBlank { if (linkPath.startsWith("/u/")) linkPath.removePrefix("/u/").substringBefore("?") else "" }
                            .takeIf { it.isNotBlank() }
                            
                        // A timestamp is cut to its first ten characters, so an ISO-style value
                        // keeps only its date part. Missing text becomes a placeholder label.
                        val dateTxt = obj.optString("createdAt").ifBlank { obj.optString("timestamp") }.take(10).ifBlank { "এইমাত্র" }
                        // "isRead" wins over "read" and defaults to unread.
                        val readBool = obj.optBoolean("isRead", obj.optBoolean("read", false))
                        
                        notifications.add(
                            AppNotification(
                                id = id,
                                title = titleStr,
                                message = msg,
                                type = type,
                                targetIdeaId = tPost,
                                targetBlogSlug = tBlog,
                                targetQuestionId = tQuestion,
                                targetUserId = tUser,
                                timestamp = dateTxt,
                                isRead = readBool
                            )
                        )
                    }
                }
            }
        } catch (e: Exception) {}
        return notifications
    }

    /**
     * Collects saved post ids, plus fully parsed ideas when the response includes them. Elements
     * may be bare id strings or objects, and the objects may wrap the idea under "post" or "idea".
     */
    fun parseSavedPostsResponse(rawJson: String?): Pair<List<String>, List<SourcingIdea>> {
        if (rawJson.isNullOrBlank()) return Pair(emptyList(), emptyList())
        val trimmed = rawJson.trim()
        
        // A set, so an id seen under several keys or several times is returned once.
        val ids = mutableSetOf<String>()
        val fullIdeas = mutableListOf<SourcingIdea>()
        
        // Local helper that appends to ids and fullIdeas from the enclosing function. Every key
        // scanned below feeds the same two collections.
        fun extractFromJsonArray(arr: JSONArray?) {
            if (arr == null) return
            for (i in 0 until arr.length()) {
                val elem = arr.opt(i)
                when (elem) {
                    is String -> {
                        if (elem.isNotBlank()) ids.add(elem)
                    }
                    is JSONObject -> {
                        val ideaObj = elem.optJSONObject("post") ?: elem.optJSONObject("idea") ?: elem
                        // The id is read from the idea object first, then from the wrapper's
                        // postId or ideaId, so a bookmark record that holds only a reference still
                        // counts.
                        val idVal = ideaObj.optString("id").ifBlank { ideaObj.optString("_id") }
                            .ifBlank { elem.optString("postId") }
                            .ifBlank { elem.optString("ideaId") }
                        if (idVal.isNotBlank()) ids.add(idVal)
                        // Only objects that carry a title are treated as full ideas.
                        // Reference-only objects contribute just their id.
                        if (ideaObj.has("title")) {
                            val parsed = parseIdeaObject(ideaObj)
                            if (parsed != null) {
                                fullIdeas.add(parsed)
                                if (parsed.displayId.isNotBlank()) ids.add(parsed.displayId)
                            }
                        }
                    }
                }
            }
        }
        
        try {
            if (trimmed.startsWith("[")) {
                extractFromJsonArray(JSONArray(trimmed))
            } else if (trimmed.startsWith("{")) {
                val obj = JSONObject(trimmed)
                // All of these keys are scanned, not just the first match, so ids spread across
                // several arrays are all collected.
                listOf("savedPosts", "savedIdeas", "bookmarks", "saved", "items", "data", "posts").forEach { key ->
                    extractFromJsonArray(obj.optJSONArray(key))
                }
                // Saved lists nested inside a user-like object are scanned too. The first present
                // wrapper is the only one checked.
                val nestedUser = obj.optJSONObject("user") ?: obj.optJSONObject("profile") ?: obj.optJSONObject("overview") ?: obj.optJSONObject("data")
                if (nestedUser != null) {
                    listOf("savedPosts", "savedIdeas", "bookmarks", "saved").forEach { field ->
                        extractFromJsonArray(nestedUser.optJSONArray(field))
                    }
                }
            }
        } catch (e: Exception) { }
        
        // Ideas are deduplicated by displayId. The first parsed copy is kept, and the order of
        // first appearance is preserved.
        return Pair(ids.toList(), fullIdeas.distinctBy { it.displayId })
    }
}
