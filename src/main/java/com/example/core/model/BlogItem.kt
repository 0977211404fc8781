/*
 * Holds one post decoded by Moshi from JSON whose fields vary in name and shape, and derives
 * display values from it. Content and author are typed Any? so that a string, a list, a map or an
 * object can all be accepted, and computed properties normalise them. Author name, id, avatar and
 * role each fall through an ordered chain of sources, and effectiveAuthorId ends with
 * authorDisplayName. The cover image is the stored one when usable; otherwise a fallback is picked
 * from category keywords or the slug's hash. Every derived value is recomputed on each access, and
 * nothing is cached.
 */
package com.example.core.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi's generated adapter uses the constructor defaults for keys missing from the JSON, so a
 * sparse payload still yields usable values, while an explicit JSON null overrides a nullable
 * default.
 */
@JsonClass(generateAdapter = true)
data class BlogItem(
    @Json(name = "_id") val _id: String = "",
    @Json(name = "id") val id: String = "",
    @Json(name = "slug") val slug: String = "",
    @Json(name = "customSlug") val customSlug: String? = null,
    @Json(name = "title") val title: String = "",
    @Json(name = "category") val category: String = "",
    @Json(name = "excerpt") val excerpt: String = "",
    @Json(name = "content") val rawContent: Any? = null,
    @Json(name = "coverImage") val coverImage: String? = "",
    @Json(name = "image") val image: String? = null,
    @Json(name = "readingTime") val readingTime: Int? = 5,
    @Json(name = "readTime") val readTime: String? = null,
    @Json(name = "author") val rawAuthor: Any? = null,
    @Json(name = "authorObj") val authorObj: PostAuthor? = null,
    @Json(name = "userId") val userId: String? = null,
    @Json(name = "authorName") val authorName: String? = null,
    @Json(name = "authorAvatar") val authorAvatar: String? = null,
    @Json(name = "authorTitle") val authorTitle: String? = "\u09b8\u09bf\u09a8\u09bf\u09df\u09b0 \u0997\u09ac\u09c7\u09b7\u0995",
    @Json(name = "isPinned") val isPinned: Boolean = false,
    @Json(name = "pinOrder") val pinOrder: Int = 0,
    @Json(name = "likesCount") val likesCount: Int = 0,
    @Json(name = "likedByMe") val likedByMe: Boolean = false,
    @Json(name = "viewsCount") val viewsCount: Int = 0,
    @Json(name = "views") val views: Int = 0,
    @Json(name = "viewCount") val viewCount: Int = 0,
    @Json(name = "commentsCount") val commentsCount: Int = 0,
    @Json(name = "comments") val comments: List<CommentItem> = emptyList(),
    @Json(name = "status") val status: String = "approved",
    @Json(name = "rejectionReason") val rejectionReason: String? = null,
    @Json(name = "adminIdeaId") val adminIdeaId: String? = null,
    @Json(name = "createdAt") val createdAt: String? = "\u09e8\u09e6\u09e8\u09ec-\u09e7\u09e6-\u09e7\u09eb",
    @Json(name = "publishedAt") val publishedAt: String? = null
) {
    // Three view-count keys may be sent and the largest wins, e.g. viewsCount 3, views 0 and
    // viewCount 7 give 7.
    val effectiveViewsCount: Int get() {
        return maxOf(viewsCount, maxOf(views, viewCount))
    }

    // Content flattened to a string; list entries are joined by blank lines
    val content: String get() {
        // Nulls and blank list entries are dropped, so ["a", "", null, "b"] becomes "a", a blank
        // line, then "b". Any other non-null type uses its toString, and null gives an empty
        // string.
        return when (val raw = rawContent) {
            is String -> raw
            is List<*> -> raw.mapNotNull { it?.toString()?.takeIf { str -> str.isNotBlank() } }.joinToString("\n\n")
            else -> raw?.toString() ?: ""
        }
    }

    // Author parsed from an object, a map or a plain name string
    val author: PostAuthor? get() {
        return when (val ra = rawAuthor) {
            is PostAuthor -> ra
            is Map<*, *> -> {
                // Each field takes the first non-null of its alternate keys, so a null "id" falls
                // through to "_id". Every value is converted with toString.
                PostAuthor(
                    id = (ra["id"] ?: ra["_id"])?.toString(),
                    name = (ra["name"] ?: ra["userName"])?.toString(),
                    avatar = (ra["avatar"] ?: ra["image"] ?: ra["picture"] ?: ra["photoURL"] ?: ra["avatarUrl"])?.toString(),
                    role = ra["role"]?.toString()
                )
            }
            is String -> {
                // A blank string gives null rather than an author with an empty name, so the
                // display chains fall through. Any other type, including null, yields authorObj.
                if (ra.isNotBlank()) PostAuthor(name = ra) else null
            }
            else -> authorObj
        }
    }

    // Custom slug first, then slug, then the id
    val effectiveSlug: String get() {
        return when {
            // isNullOrBlank smart-casts customSlug to non-null here. With both slugs blank, _id is
            // used, and id only when _id is empty, e.g. slug "", _id "" and id "42" give "42".
            !customSlug.isNullOrBlank() -> customSlug
            slug.isNotBlank() -> slug
            else -> _id.ifEmpty { id }
        }
    }

    // Retrieve effective author details friendly name
    val authorDisplayName: String get() {
        // author already returns authorObj when rawAuthor is not an object, a map or a string. The
        // authorObj step here matters when rawAuthor produced an author without a name.
        return author?.name?.takeIf { it.isNotBlank() }
            ?: authorObj?.name?.takeIf { it.isNotBlank() }
            ?: authorName?.takeIf { it.isNotBlank() }
            ?: "Portal Editor"
    }

    val effectiveAuthorId: String get() {
        // The last fallback is the display name, which ends in a literal, so the result is never
        // blank. A post with no ids gets its author's name as the id.
        return author?.id?.takeIf { it.isNotBlank() }
            ?: author?._id?.takeIf { it.isNotBlank() }
            ?: authorObj?.id?.takeIf { it.isNotBlank() }
            ?: userId?.takeIf { it.isNotBlank() }
            ?: authorDisplayName
    }

    val effectiveAuthorAvatar: String? get() {
        // author and then authorObj supply their effectiveAvatar first. The flat authorAvatar
        // field is used only if isValidAvatarUrl accepts it, and null comes back when no source
        // qualifies.
        return author?.effectiveAvatar
            ?: authorObj?.effectiveAvatar
            ?: authorAvatar?.takeIf { isValidAvatarUrl(it) }
            ?: author?.avatar?.takeIf { isValidAvatarUrl(it) }
    }

    val authorDisplayRole: String get() {
        // The final literal equals the authorTitle default, so the result is the same whether
        // authorTitle is absent or blank.
        return author?.role?.takeIf { it.isNotBlank() }
            ?: authorObj?.role?.takeIf { it.isNotBlank() }
            ?: authorTitle?.takeIf { it.isNotBlank() }
            ?: "\u09b8\u09bf\u09a8\u09bf\u09df\u09b0 \u0997\u09ac\u09c7\u09b7\u0995"
    }

    // Bengali read time formatting
    val displayReadTime: String get() {
        // A non-blank readTime is returned as sent. Otherwise readingTime is formatted with the
        // escaped suffix; it defaults to 5 when absent, and 4 applies only when the JSON sends
        // null.
        val rt = readTime
        if (!rt.isNullOrBlank()) {
            return rt
        }
        val mins = readingTime ?: 4
        return "$mins \u09ae\u09bf\u09a8\u09bf\u099f"
    }

    // Date part of publishedAt or createdAt
    val displayDate: String get() {
        // publishedAt takes precedence. take(10) keeps the yyyy-MM-dd part of an ISO-8601
        // timestamp, and shorter strings come back whole.
        val dateStr = publishedAt ?: createdAt ?: "\u09e8\u09e6\u09e8\u09ec-\u09e7\u09e6-\u09e7\u09eb"
        return dateStr.take(10)
    }

    // Placeholder / Real Cover Image matching
    val hasRealCoverImage: Boolean get() {
        // coverImage is used unless it is null or blank, then image. Any URL containing
        // default.jpg counts as a placeholder. This test mirrors the first branch of
        // displayCoverImage, so the two should change together.
        val coverCandidate = coverImage?.takeIf { it.isNotBlank() } ?: image ?: ""
        val coverUrl = coverCandidate.trim()
        return coverUrl.isNotBlank() && !coverUrl.contains("default.jpg")
    }

    val displayCoverImage: String get() {
        val coverCandidate = coverImage?.takeIf { it.isNotBlank() } ?: image ?: ""
        val coverUrl = coverCandidate.trim()

        // Matching is by substring, in order, so the first matching group wins. Only the English
        // keywords are compared against the lowercased category; the escaped keywords are matched
        // as written.
        val fallbackByCategory = when {
            category.contains("\u09b0\u09cb\u09a1\u09ae\u09cd\u09af\u09be\u09aa") || category.contains("\u09aa\u09cd\u09b2\u09cd\u09af\u09be\u09a8\u09bf\u0982") || category.lowercase().contains("roadmap") ->
                "https://images.unsplash.com/photo-1454165804606-c3d57bc86b40?w=800&q=80"
            category.contains("\u09ae\u09be\u09b0\u09cd\u0995\u09c7\u099f\u09bf\u0982") || category.contains("\u09ac\u09cd\u09b0\u09cd\u09af\u09be\u09a8\u09cd\u09a1\u09bf\u0982") || category.lowercase().contains("marketing") ->
                "https://images.unsplash.com/photo-1460925895917-afdab827c52f?w=800&q=80"
            category.contains("\u09b8\u09cb\u09b0\u09cd\u09b8\u09bf\u0982") || category.contains("\u09aa\u09be\u0987\u0995\u09be\u09b0\u09bf") || category.lowercase().contains("sourcing") ->
                "https://images.unsplash.com/photo-1586528116311-ad8dd3c8310d?w=800&q=80"
            category.contains("\u09ab\u09be\u0987\u09a8\u09cd\u09af\u09be\u09a8\u09cd\u09b8") || category.contains("\u09b9\u09bf\u09b8\u09be\u09ac") || category.lowercase().contains("finance") ->
                "https://images.unsplash.com/photo-1554224155-6726b3ff858f?w=800&q=80"
            category.contains("\u0987-\u0995\u09ae\u09be\u09b0\u09cd\u09b8") || category.contains("\u0985\u09a8\u09b2\u09be\u0987\u09a8") || category.lowercase().contains("ecommerce") ->
                "https://images.unsplash.com/photo-1556742049-0a67e5572263?w=800&q=80"
            else -> {
                // With no category match, the slug's hash picks one of four images, so the same
                // post always gets the same fallback.
                listOf(
                    "https://images.unsplash.com/photo-1556742049-0a67e5572263?w=800&q=80",
                    "https://images.unsplash.com/photo-1454165804606-c3d57bc86b40?w=800&q=80",
                    "https://images.unsplash.com/photo-1522202176988-66273c2fd55f?w=800&q=80",
                    "https://images.unsplash.com/photo-1553877522-43269d4ea984?w=800&q=80"
                )[Math.abs(effectiveSlug.hashCode()) % 4]
            }
        }

        // Order matters. Data URIs and absolute http(s) URLs pass unchanged, and a leading slash
        // is appended to the portal host. A bare path with a dot and no spaces gets a slash
        // inserted, e.g. "img/a.png" becomes the host plus "/img/a.png". Anything else, such as
        // text with spaces, gets the fallback.
        return when {
            coverUrl.isBlank() || coverUrl.contains("default.jpg") -> fallbackByCategory
            coverUrl.startsWith("data:image/") -> coverUrl
            coverUrl.startsWith("http://") || coverUrl.startsWith("https://") -> coverUrl
            coverUrl.startsWith("/") -> "https://www.portal.example$coverUrl"
            coverUrl.contains(".") && !coverUrl.contains(" ") -> "https://www.portal.example/$coverUrl"
            else -> fallbackByCategory
        }
    }
}
