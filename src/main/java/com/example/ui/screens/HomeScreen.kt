/*
 * The home screen: a hero over the animated city backdrop with the explore, share-idea and login
 * buttons, the popular district hubs (a tap opens Explore filtered to that district), the pinned
 * blogs first, the latest ideas and the entrepreneurs' testimonials. It holds no state; every tap
 * goes to a callback.
 */
package com.example.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.SubcomposeAsyncImage
import com.example.core.constants.ApiConstants
import com.example.core.data.SampleData
import com.example.core.localization.AppLanguage
import com.example.core.localization.AppStrings
import com.example.core.model.BlogItem
import com.example.core.model.SourcingIdea
import com.example.core.model.UserProfile
import com.example.core.utils.UrlHelper
import com.example.ui.components.AppDestination
import com.example.ui.components.BusinessCityBackground
import com.example.ui.components.AppComponentSlots
import com.example.ui.theme.emeraldDark

/** A section title with an optional link at its end. */
@Composable
private fun HomeSectionHeader(title: String, link: String? = null, onLink: () -> Unit = {}) {
    // The title takes weight 1f, so it fills the free width and pushes the optional link to the
    // far end.
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(title, modifier = Modifier.weight(1f), fontSize = 16.sp, fontWeight = FontWeight.Bold)
        // With a null link no button is drawn, so the empty onLink default never runs.
        if (link != null) TextButton(onClick = onLink) { Text(link, fontSize = 12.sp) }
    }
}

/** Ideas are shown in the order given, so the caller's newest-first list gives the latest ideas. */
@Composable
fun HomeScreen(
    lang: AppLanguage,
    isDarkMode: Boolean,
    currentUser: UserProfile?,
    ideas: List<SourcingIdea>,
    blogs: List<BlogItem>,
    likedIdeaIds: Set<String>,
    savedIdeaIds: Set<String>,
    likedBlogIds: Set<String>,
    onNavigate: (AppDestination) -> Unit,
    onIdeaClick: (SourcingIdea) -> Unit,
    onBlogClick: (BlogItem) -> Unit,
    onLikeIdea: (String) -> Unit,
    onLikeBlog: (String) -> Unit,
    onBookmarkIdea: (String) -> Unit,
    onDistrictFilter: (String) -> Unit,
    onAuthorClick: (String, String, String?) -> Unit,
    onLoginClick: () -> Unit
) {
    // LocalContext is read here, during composition, because the onShare lambda is not composable
    // and cannot read a CompositionLocal.
    val context = LocalContext.current
    // The whole screen is one lazy list. The hero, hubs, blogs and headers are single items, and
    // the idea cards are keyed items.
    LazyColumn(modifier = Modifier.fillMaxSize().testTag("home_screen"), contentPadding = PaddingValues(bottom = 16.dp)) {
        item {
            // Box stacks its children, so the backdrop is drawn first and the text column over it,
            // inside a fixed 320dp band.
            Box(modifier = Modifier.fillMaxWidth().height(320.dp)) {
                BusinessCityBackground(isDark = isDarkMode)
                Column(modifier = Modifier.padding(20.dp)) {
                    Text(AppStrings.heroTitle(lang), fontSize = 22.sp, fontWeight = FontWeight.ExtraBold, lineHeight = 30.sp)
                    Spacer(Modifier.height(8.dp))
                    Text(AppStrings.heroSubtitle(lang), fontSize = 12.sp, lineHeight = 18.sp)
                    Spacer(Modifier.height(12.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The same handler also serves the latest-ideas header's link.
                        Button(onClick = NavigateToExplore(onNavigate)) { Text(AppStrings.exploreIdeas(lang), fontSize = 12.sp) }
                        // No sign-in check happens here; the screen only passes CREATE_POST to
                        // onNavigate.
                        OutlinedButton(onClick = { onNavigate(AppDestination.CREATE_POST) }) { Text(AppStrings.shareIdea(lang), fontSize = 12.sp) }
                    }
                    // The login link appears only while currentUser is null.
                    if (currentUser == null) TextButton(onClick = onLoginClick) { Text(AppStrings.login(lang)) }
                }
            }
        }
        item {
            Row(
                modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                for (hub in ApiConstants.POPULAR_DISTRICT_HUBS) {
                    // The chip is never selected because the screen keeps no filter. The label is
                    // translated, but onDistrictFilter receives the raw hub value.
                    FilterChip(selected = false, onClick = { onDistrictFilter(hub) }, label = { Text(AppStrings.translateDistrict(hub, lang), fontSize = 11.sp) })
                }
            }
        }
        item {
            HomeSectionHeader(AppStrings.topPickPinned(lang), AppStrings.get("all_blogs", lang)) { onNavigate(AppDestination.BLOG) }
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Sorting runs before take(6), so pinned blogs take the first slots. For example,
                // with nine blogs of which one is pinned, the pinned blog leads and the last three
                // unpinned blogs are dropped.
                for (blog in blogs.sortedWith(PinnedFirstComparator<BlogItem>()).take(6)) {
                    // The whole card opens the blog, so the read-more text below has no handler of
                    // its own.
                    Card(modifier = Modifier.width(260.dp).clickable(onClick = BlogClickCallback(onBlogClick, blog))) {
                        SubcomposeAsyncImage(
                            model = blog.displayCoverImage,
                            contentDescription = blog.title,
                            loading = AppComponentSlots.loadingPlaceholder,
                            error = AppComponentSlots.errorPlaceholder,
                            contentScale = ContentScale.Crop,
                            modifier = Modifier.fillMaxWidth().height(120.dp)
                        )
                        BlogCardContent(blog, lang)
                        Row(modifier = Modifier.padding(horizontal = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                            IconButton(onClick = { onLikeBlog(blog.effectiveSlug) }) {
                                // The heart fills when either the caller's set holds the slug or
                                // the blog carries likedByMe.
                                val liked = blog.effectiveSlug in likedBlogIds || blog.likedByMe
                                Icon(if (liked) Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder, contentDescription = "Like Blog", tint = emeraldDark)
                            }
                            // The number comes from likesCount, so a change in likedBlogIds alone
                            // flips the icon but not the count.
                            Text("${blog.likesCount}", fontSize = 11.sp, modifier = Modifier.weight(1f))
                            Text(AppStrings.get("read_more", lang), fontSize = 12.sp, color = emeraldDark, modifier = Modifier.padding(end = 8.dp))
                        }
                    }
                }
            }
        }
        item { HomeSectionHeader(AppStrings.recentPosts(lang), AppStrings.viewAll(lang), NavigateToExplore(onNavigate)) }
        // Only the first six ideas, in the caller's order, are shown. The lazy list throws on
        // duplicate keys, so their displayIds must be distinct.
        items(ideas.take(6), key = { it.displayId }) { idea ->
            Box(modifier = Modifier.padding(horizontal = 16.dp)) {
                BusinessIdeaCard(
                    idea = idea,
                    isLiked = idea.displayId in likedIdeaIds,
                    isBookmarked = idea.displayId in savedIdeaIds,
                    lang = lang,
                    onClick = IdeaClickCallback(onIdeaClick, idea),
                    onBookmark = BookmarkIdeaCallback(onBookmarkIdea, idea),
                    onLike = LikeIdeaCallback(onLikeIdea, idea),
                    onShare = { UrlHelper.shareIdea(context, idea) },
                    onAuthorClick = { onAuthorClick(idea.effectiveAuthorId, idea.authorDisplayName, idea.effectiveAuthorAvatar) }
                )
            }
        }
        item {
            // BN gets the Bengali title and every other language gets the English one; this header
            // has no link.
            HomeSectionHeader(if (lang == AppLanguage.BN) "উদ্যোক্তাদের কথা" else "What Entrepreneurs Say")
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // The first three components of each testimonial are read as name, place and
                // quote; only the place is translated.
                for ((name, place, quote) in SampleData.getSampleTestimonials()) {
                    // IdeaCardContent's result is invoked with the card's scope; these cards have
                    // no click handler.
                    Card(modifier = Modifier.width(240.dp)) { IdeaCardContent(quote, name, AppStrings.translateDistrict(place, lang))(this) }
                }
            }
        }
    }
}
