/*
 * Holds one answer to a community question and turns its possibly missing or blank author data
 * into display values, using fixed default labels when the author is null or a field is blank;
 * only the avatar getter can return null.
 */
package com.example.core.model

data class CommunityAnswer(
    val id: String = "",
    val content: String = "",
    val author: PostAuthor? = null,
    val upvotes: Int = 0,
    val createdAt: String = "এইমাত্র"
) {
    val authorDisplayName: String get() {
        // takeIf turns a blank name into null so the default applies, meaning a name of only
        // spaces counts as missing.
        return author?.name?.takeIf { it.isNotBlank() } ?: "অভিজ্ঞ উদ্যোক্তা"
    }

    val authorDisplayRole: String get() {
        return author?.role?.takeIf { it.isNotBlank() } ?: "উদ্যোক্তা সদস্য"
    }

    /**
     * Uses the author's effectiveAvatar, falling back to the raw avatar when it is a valid URL
     */
    val authorDisplayAvatar: String? get() {
        return author?.effectiveAvatar 
            ?: author?.avatar?.takeIf { it.isValidAvatarUrl() }
    }

    /**
     * First non-blank of id, _id and email, else the display name
     */
    val effectiveAuthorId: String get() {
        // With a null author this falls through to the default name, so all authorless answers
        // share one ID value.
        return author?.id?.takeIf { it.isNotBlank() }
            ?: author?._id?.takeIf { it.isNotBlank() }
            ?: author?.email?.takeIf { it.isNotBlank() }
            ?: authorDisplayName // Last resort fallback
    }
}
