/*
 * Enumerates notification kinds, covering social actions, moderation outcomes and system events.
 */
package com.example.core.model

enum class NotificationType { LIKE, COMMENT, APPROVAL, REJECTION, ADMIN_BLOCK, FOLLOW, FOLLOWING_POST, COMMUNITY_ANSWER, SYSTEM }
