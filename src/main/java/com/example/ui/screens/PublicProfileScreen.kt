/*
 * A user's public profile: loaded from the repository by user id, it shows the name (or the name
 * the tap came with), role, place, bio, joined date and stats, a follow button for other users'
 * profiles, then the user's ideas (open, like, bookmark) and blogs (open). The private back icon
 * uses the auto-mirrored arrow, so it flips in right-to-left layouts, tinted with onSurface.
 */
package com.example.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

import com.example.core.data.AppRepository
import com.example.core.localization.AppLanguage
import com.example.core.localization.AppStrings
import com.example.core.model.BlogItem
import com.example.core.model.PublicUserProfileData
import com.example.core.model.SourcingIdea
import com.example.core.model.UserProfile
import com.example.ui.components.AuthorAvatar
import com.example.ui.theme.textMutedLight

@Composable
private fun BackIcon() {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = MaterialTheme.colorScheme.onSurface)
}

/**
 * The follow state and follower count start from the loaded profile and then follow the toggle's
 * results; a failed toggle leaves both as they were.
 */
@Composable
fun PublicProfileScreen(
    repository: AppRepository,
    userId: String,
    fallbackName: String,
    fallbackAvatar: String?,
    lang: AppLanguage,
    currentUser: UserProfile?,
    likedIdeaIds: Set<String>,
    savedIdeaIds: Set<String>,
    onBack: () -> Unit,
    onIdeaClick: (SourcingIdea) -> Unit,
    onBlogClick: (BlogItem) -> Unit,
    onLikeIdea: (String) -> Unit,
    onBookmarkIdea: (String) -> Unit,
    onRequireAuth: () -> Unit
) {
    val scope = rememberCoroutineScope()
    var data by remember(userId) { mutableStateOf<PublicUserProfileData?>(null) }
    val followersCount = remember(userId) { mutableIntStateOf(0) }
    val isFollowing = remember(userId) { mutableStateOf(false) }
    val isTogglingFollow = remember(userId) { mutableStateOf(false) }

    LaunchedEffect(userId) {
        data = repository.fetchPublicUserProfile(userId)
        data?.profile?.let {
            followersCount.intValue = it.stats.followersCount
            isFollowing.value = it.isFollowing
        }
    }
    val profile = data?.profile
    val name = profile?.name?.ifBlank { null } ?: fallbackName

    LazyColumn(modifier = Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item {
            IconButton(onClick = onBack) { BackIcon() }
            Row(verticalAlignment = Alignment.CenterVertically) {
                AuthorAvatar(name, profile?.avatar?.ifBlank { null } ?: fallbackAvatar, 64.dp, 24.sp)
                Column(modifier = Modifier.padding(start = 12.dp)) {
                    Text(name, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
                    if (profile != null) {
                        Text(profile.role, fontSize = 12.sp, color = textMutedLight)
                        Text(
                            listOf(profile.area, AppStrings.translateDistrict(profile.district, lang), AppStrings.translateDivision(profile.division, lang))
                                .filter { it.isNotBlank() }.joinToString(", "),
                            fontSize = 12.sp
                        )
                    }
                }
            }
            if (profile != null) {
                if (profile.bio.isNotBlank()) Text(profile.bio, fontSize = 13.sp)
                if (profile.joinedDate.isNotBlank()) Text(profile.joinedDate, fontSize = 11.sp, color = textMutedLight)
                Text(
                    if (lang == AppLanguage.BN) "আইডিয়া ${profile.stats.totalIdeas} • ব্লগ ${profile.stats.totalBlogs} • ফলোয়ার ${followersCount.intValue} • ফলোইং ${profile.stats.followingCount}"
                    else "Ideas ${profile.stats.totalIdeas} • Blogs ${profile.stats.totalBlogs} • Followers ${followersCount.intValue} • Following ${profile.stats.followingCount}",
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
                if (!profile.isSelf) {
                    Button(
                        onClick = {
                            if (currentUser == null) {
                                onRequireAuth()
                            } else {
                                isTogglingFollow.value = true
                                scope.launch {
                                    // A failed toggle is dropped here; toggleFollowAction has already
                                    // cleared the in-progress flag.
                                    runCatching { toggleFollowAction(repository, userId, profile, fallbackName, followersCount, isFollowing, isTogglingFollow) }
                                }
                            }
                        },
                        enabled = !isTogglingFollow.value
                    ) {
                        Text(
                            if (isFollowing.value) (if (lang == AppLanguage.BN) "আনফলো" else "Unfollow")
                            else (if (lang == AppLanguage.BN) "ফলো করুন" else "Follow")
                        )
                    }
                }
            }
            Text(AppStrings.businessIdeas(lang), fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
        items(data?.ideas.orEmpty(), key = { "idea_" + it.displayId }) { idea ->
            Card(modifier = Modifier.fillMaxWidth().clickable(onClick = SourcingIdeaClickAction(onIdeaClick, idea))) {
                Row(modifier = Modifier.padding(start = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(idea.title, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                    IconButton(onClick = LikeIdeaAction(onLikeIdea, idea)) {
                        Icon(
                            if (idea.displayId in likedIdeaIds) Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder,
                            contentDescription = if (lang == AppLanguage.BN) "লাইক" else "Like"
                        )
                    }
                    IconButton(onClick = BookmarkIdeaAction(onBookmarkIdea, idea)) {
                        Icon(
                            if (idea.displayId in savedIdeaIds) Icons.Filled.Bookmark else Icons.Outlined.BookmarkBorder,
                            contentDescription = if (lang == AppLanguage.BN) "সেভ" else "Save"
                        )
                    }
                }
            }
        }
        item { Text(AppStrings.blogAndGuide(lang), fontSize = 16.sp, fontWeight = FontWeight.Bold) }
        items(data?.blogs.orEmpty(), key = { "blog_" + it.effectiveSlug }) { blog ->
            Card(modifier = Modifier.fillMaxWidth().clickable(onClick = BlogClickAction(onBlogClick, blog))) {
                BlogCardContent(blog, lang)
            }
        }
    }
}
