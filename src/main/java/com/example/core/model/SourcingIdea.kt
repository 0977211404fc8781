/*
 * Models one sourcing idea decoded by Moshi from JSON whose shape varies, so many facts arrive
 * under several alternative keys, with defaults for any that are absent. The getter methods reduce
 * those duplicates to one value each. Author identity comes from the raw author, user or creator
 * objects. Counts take the largest field, the image is the first non-blank source, and saved state
 * comes from flags or id lists. The two margin methods repeat the same rule for picking a selling
 * price, so a change to it must be made in both.
 */
package com.example.core.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Locale

/**
 * Every field has a default, so missing keys decode without failure. The Any-typed author, user,
 * creator and saved-list fields keep whatever JSON shape arrived (string, map or list) for parsing
 * later.
 */
@JsonClass(generateAdapter = true)
data class SourcingIdea(
    @Json(name = "_id") val _id: String = "",
    @Json(name = "id") val id: String = "",
    @Json(name = "title") val title: String = "",
    @Json(name = "slug") val slug: String? = null,
    @Json(name = "category") val category: String = "",
    @Json(name = "district") val district: String = "",
    @Json(name = "division") val division: String = "",
    @Json(name = "area") val area: String? = null,
    @Json(name = "upazilaOrArea") val upazilaOrArea: String = "",
    @Json(name = "exactLocation") val exactLocation: String = "",
    @Json(name = "wholesalePrice") val wholesalePrice: Double = 0.0,
    @Json(name = "wholesalePriceMax") val wholesalePriceMax: Double = 0.0,
    @Json(name = "wholesalePriceText") val wholesalePriceText: String = "",
    @Json(name = "retailPrice") val retailPrice: Double = 0.0,
    @Json(name = "retailPriceMax") val retailPriceMax: Double = 0.0,
    @Json(name = "retailPriceText") val retailPriceText: String = "",
    @Json(name = "retailSellPrice") val retailSellPrice: Double? = null,
    @Json(name = "unit") val unit: String = "প্রতি পিস",
    @Json(name = "profitPotential") val profitPotential: String = "medium",
    @Json(name = "description") val description: String = "",
    @Json(name = "image") val image: String = "",
    @Json(name = "images") val images: List<String> = emptyList(),
    @Json(name = "coverImage") val coverImage: String? = null,
    @Json(name = "imageUrl") val imageUrl: String? = null,
    @Json(name = "thumbnail") val thumbnail: String? = null,
    @Json(name = "photo") val photo: String? = null,
    @Json(name = "tags") val tags: List<String> = emptyList(),
    @Json(name = "author") val rawAuthor: Any? = null,
    @Json(name = "user") val rawUser: Any? = null,
    @Json(name = "creator") val rawCreator: Any? = null,
    @Json(name = "userId") val userId: String? = null,
    @Json(name = "authorName") val authorName: String? = null,
    @Json(name = "authorEmail") val authorEmail: String? = null,
    @Json(name = "authorAvatar") val authorAvatar: String? = null,
    @Json(name = "userAvatar") val userAvatar: String? = null,
    @Json(name = "avatar") val avatar: String? = null,
    @Json(name = "postedBy") val postedBy: UserPoster = UserPoster(),
    @Json(name = "likesCount") val likesCount: Int = 0,
    @Json(name = "likes") val likes: Int = 0,
    @Json(name = "dislikesCount") val dislikesCount: Int = 0,
    @Json(name = "dislikes") val dislikes: Int = 0,
    @Json(name = "viewsCount") val viewsCount: Int = 0,
    @Json(name = "views") val views: Int = 0,
    @Json(name = "viewCount") val viewCount: Int = 0,
    @Json(name = "commentsCount") val commentsCount: Int = 0,
    @Json(name = "status") val status: String = "approved",
    @Json(name = "rejectionReason") val rejectionReason: String? = null,
    @Json(name = "supplierPhone") val supplierPhone: String? = "01700-000000",
    @Json(name = "supplierWhatsApp") val supplierWhatsApp: String? = "8801700000000",
    @Json(name = "comments") val comments: List<CommentItem> = emptyList(),
    @Json(name = "createdAt") val createdAt: String = "২০২৬-১০-১৫",
    @Json(name = "saved") val saved: Boolean = false,
    @Json(name = "isSaved") val isSaved: Boolean = false,
    @Json(name = "savedByMe") val savedByMe: Boolean = false,
    @Json(name = "savedBy") val rawSavedBy: List<Any>? = null,
    @Json(name = "bookmarkedBy") val rawBookmarkedBy: List<Any>? = null
) {
    // Any of the three boolean flags returns true at once. Otherwise the method scans the merged
    // savedBy and bookmarkedBy lists for an entry that equals the caller's id exactly or the
    // caller's email ignoring case.
    fun isSavedByUser(userId: String?, userEmail: String?): Boolean {
        if (saved || isSaved || savedByMe) return true
        
        // A null list counts as empty, so either list may be absent from the JSON.
        val list = (rawSavedBy ?: emptyList<Any>()) + (rawBookmarkedBy ?: emptyList<Any>())
        if (list.isEmpty()) return false
        
        // Entries may be plain ids/emails or user objects
        for (element in list) {
            // A map entry is reduced to its first present key among id, _id, userId and email, so
            // a map holding only an email can still match by email. A map with none of these
            // yields an empty string.
            val idStr = when (element) {
                is String -> element
                is Map<*, *> -> {
                    (element["id"] ?: element["_id"] ?: element["userId"] ?: element["email"])?.toString() ?: ""
                }
                else -> element.toString()
            }
            // Blank caller values are skipped, so an empty userId can never match an entry that
            // resolved to an empty string.
            if (!userId.isNullOrBlank() && idStr == userId) return true
            if (!userEmail.isNullOrBlank() && idStr.equals(userEmail.trim(), ignoreCase = true)) return true
        }
        return false
    }

    // Accepts a PostAuthor, a map of author fields or a plain name
    private fun parseAuthor(raw: Any?): PostAuthor? {
        if (raw is PostAuthor) return raw
        if (raw is Map<*, *>) {
            // Keys are tried in order, so a map holding both "name" and "fullName" yields the
            // "name" value.
            return PostAuthor(
                id = (raw["id"] ?: raw["_id"])?.toString(),
                name = (raw["name"] ?: raw["userName"] ?: raw["fullName"])?.toString(),
                email = raw["email"]?.toString(),
                avatar = (raw["avatar"] ?: raw["image"] ?: raw["picture"] ?: raw["photoURL"] ?: raw["avatarUrl"])?.toString(),
                role = raw["role"]?.toString()
            )
        }
        // A blank string yields null rather than an author with an empty name, which lets
        // author move on to the next raw field.
        if (raw is String && raw.isNotBlank()) {
            return PostAuthor(name = raw)
        }
        return null
    }

    val author: PostAuthor? get() {
        // The first of author, user and creator that parses wins. A later field is consulted only
        // when the earlier ones are null, blank strings or some other type.
        return parseAuthor(rawAuthor) ?: parseAuthor(rawUser) ?: parseAuthor(rawCreator)
    }

    val displayId: String get() = if (id.isNotEmpty()) id else _id

    // Tries the parsed author name, then authorName, then postedBy.name. The default role string
    // in postedBy is ranked below the other two sources, but it is still returned ahead of the
    // final default. The result is never blank.
    val authorDisplayName: String get() {
        author?.name?.takeIf { it.isNotBlank() }?.let { return it }
        authorName?.takeIf { it.isNotBlank() }?.let { return it }
        postedBy.name?.takeIf { it.isNotBlank() && it != "উদ্যোক্তা" }?.let { return it }
        return postedBy.name?.takeIf { it.isNotBlank() } ?: "ব্যবসা বন্ধু"
    }

    // Ids are tried before the email, and the chain ends at the display name. The result is
    // therefore never blank, though it may be a name rather than an id.
    val effectiveAuthorId: String get() {
        return (author?.id?.takeIf { it.isNotBlank() }
            ?: author?._id?.takeIf { it.isNotBlank() }
            ?: userId?.takeIf { it.isNotBlank() }
            ?: authorEmail?.takeIf { it.isNotBlank() }
            ?: authorDisplayName)
    }

    // The parsed author's effectiveAvatar wins. The flat avatar fields and postedBy come next, and
    // the flat fields are used only when they pass isValidAvatarUrl. The author's raw avatar,
    // checked with the same test, is the last resort.
    val effectiveAuthorAvatar: String? get() {
        return (author?.effectiveAvatar
            ?: authorAvatar?.takeIf { isValidAvatarUrl(it) }
            ?: userAvatar?.takeIf { isValidAvatarUrl(it) }
            ?: avatar?.takeIf { isValidAvatarUrl(it) }
            ?: postedBy.effectiveAvatar
            ?: author?.avatar?.takeIf { isValidAvatarUrl(it) })
    }

    val effectiveLikesCount: Int get() = maxOf(likesCount, likes)
    
    // Duplicate counters are combined by maximum, not by sum. For example, viewsCount 5, views 12
    // and viewCount 0 give 12.
    val effectiveViewsCount: Int get() = maxOf(viewsCount, views, viewCount)

    // Priority runs image, then the first non-blank entry in images, then coverImage, imageUrl,
    // thumbnail and photo. The result is an empty string when all of them are blank.
    val rawBestImage: String get() {
        return listOfNotNull(
            image.takeIf { it.isNotBlank() },
            images.firstOrNull { it.isNotBlank() },
            coverImage?.takeIf { it.isNotBlank() },
            imageUrl?.takeIf { it.isNotBlank() },
            thumbnail?.takeIf { it.isNotBlank() },
            photo?.takeIf { it.isNotBlank() }
        ).firstOrNull() ?: ""
    }

    val hasRealImage: Boolean get() {
        return rawBestImage.isNotBlank()
    }

    val displayImageUrl: String get() {
        val img = rawBestImage
        if (img.isBlank()) {
            // Fallback stock images by category
            return when (category.lowercase(Locale.ROOT)) {
                "agriculture" -> "https://images.unsplash.com/photo-1500937386664-56d1dfef3854?w=800&q=80"
                "fashion" -> "https://images.unsplash.com/photo-1441986300917-64674bd600d8?w=800&q=80"
                "food" -> "https://images.unsplash.com/photo-1504674900247-0877df9cc836?w=800&q=80"
                "electronics" -> "https://images.unsplash.com/photo-1518770660439-4636190af475?w=800&q=80"
                else -> "https://images.unsplash.com/photo-1542838132-92c53300491e?w=800&q=80"
            }
        }
        // Data URIs and absolute URLs pass through unchanged.
        if (img.startsWith("data:image/") || img.startsWith("http://") || img.startsWith("https://")) return img
        // Root-relative paths get the site origin prepended. Other relative paths get the origin
        // plus a slash, so "uploads/a.jpg" and "/uploads/a.jpg" resolve to the same address.
        if (img.startsWith("/")) return "https://www.tradeportal.example" + img
        return "https://www.tradeportal.example/" + img
    }

    // A non-blank upazilaOrArea wins; otherwise area is used, and null becomes an empty string.
    val effectiveArea: String get() = if (upazilaOrArea.isNotBlank()) upazilaOrArea else (area ?: "")
    
    // A price range counts at its midpoint, and the selling price falls back to retailSellPrice
    // when retailPrice is zero. For example, wholesale 100 to 140 gives a cost of 120, and retail
    // 150 with no max gives a selling price of 150, so the margin is 30. A loss is clamped to
    // zero.
    val calculatedMargin: Double get() {
        val cost = if (wholesalePriceMax > wholesalePrice) (wholesalePrice + wholesalePriceMax) / 2.0 else wholesalePrice
        val sell = if (retailPriceMax > retailPrice) (retailPrice + retailPriceMax) / 2.0 else if (retailPrice > 0) retailPrice else (retailSellPrice ?: 0.0)
        return if (sell > cost) sell - cost else 0.0
    }
    
    // Uses the same selling-price rule as calculatedMargin. With the numbers above, 30 / 150 *
    // 100 gives 20. A zero selling price returns 0 instead of dividing by it.
    val calculatedMarginPercent: Double get() {
        val sell = if (retailPriceMax > retailPrice) (retailPrice + retailPriceMax) / 2.0 else if (retailPrice > 0) retailPrice else (retailSellPrice ?: 0.0)
        return if (sell > 0) (calculatedMargin / sell) * 100.0 else 0.0
    }
}
