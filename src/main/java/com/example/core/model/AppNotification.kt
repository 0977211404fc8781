/*
 * One in-app notification; the nullable target ids link it to an idea, blog post, question or
 * user, and it starts unread with a preset timestamp label.
 */
package com.example.core.model

data class AppNotification(
    val id: String,
    val title: String,
    val message: String,
    val type: NotificationType,
    val targetIdeaId: String? = null,
    val targetBlogSlug: String? = null,
    val targetQuestionId: String? = null,
    val targetUserId: String? = null,
    val timestamp: String = "এইমাত্র",
    val isRead: Boolean = false
)
