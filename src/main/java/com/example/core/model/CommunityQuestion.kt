/*
 * Models a community question with its author, answers and counters, and derives display values
 * that tolerate missing or blank fields. The ID and author getters try their sources in a fixed
 * order until one is non-blank, and the answer count reconciles a stored counter with the loaded
 * answer list.
 */
package com.example.core.model

data class CommunityQuestion(
    val id: String = "",
    val _id: String = "",
    val title: String = "",
    val description: String = "",
    val category: String = "সাধারণ পরামর্শ",
    val district: String = "ঢাকা",
    val budget: Double = 0.0,
    val tags: List<String> = emptyList(),
    val author: PostAuthor? = null,
    val upvotes: Int = 0,
    val upvotedBy: List<String> = emptyList(),
    val views: Int = 0,
    val answersCount: Int = 0,
    val answers: List<CommunityAnswer> = emptyList(),
    val status: String = "active",
    val isEdited: Boolean = false,
    val createdAt: String = "২০২৬-১০-১৮",
    val updatedAt: String = "২০২৬-১০-১৮"
) {
    /**
     * Uses _id only when id is blank; if both are blank the result is blank.
     */
    val displayId: String get() = id.ifBlank { _id }

    val authorDisplayName: String get() {
        return author?.name?.takeIf { it.isNotBlank() } ?: "উদ্যোক্তা সদস্য"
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
        return author?.id?.takeIf { it.isNotBlank() }
            ?: author?._id?.takeIf { it.isNotBlank() }
            ?: author?.email?.takeIf { it.isNotBlank() }
            ?: authorDisplayName
    }

    /**
     * The larger of answersCount and the size of the answers list
     */
    val effectiveAnswersCount: Int get() {
        // For example, answersCount 5 with 2 loaded answers gives 5, and answersCount 0 with 3
        // loaded answers gives 3.
        return maxOf(answersCount, answers.size)
    }
}
