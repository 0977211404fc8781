/*
 * Lists the screens that navigation can target, one constant per destination.
 */
package com.example.ui.components

enum class AppDestination {
    HOME, EXPLORE, CREATE_POST, AI_ADVISOR, PROFIT_CALCULATOR, BLOG, ANALYTICS, ABOUT,
    MY_POSTS, SAVED, IDEA_DETAIL, BLOG_DETAIL, NOTIFICATIONS,
    COMMUNITY, COMMUNITY_DETAIL, PUBLIC_PROFILE
}
