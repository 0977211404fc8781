/*
 * Renders a scrolling list of the ideas the user has bookmarked, with all text in Bangla or
 * English. The composable narrows the full idea list to those whose displayId is in savedIds. It
 * then shows a fixed header and either an empty-state card or one SavedIdeaItem per saved idea. It
 * holds no state of its own: clicks, likes and bookmarks go up through callbacks, so the caller
 * owns both id sets and must pass new ones for changes to appear.
 */
package com.example.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.material.icons.outlined.ThumbUp
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.SubcomposeAsyncImage
import com.example.core.localization.AppLanguage
import com.example.core.localization.AppStrings
import com.example.core.model.SourcingIdea
import com.example.core.utils.UrlHelper
import com.example.ui.components.AppComponentSlots
import com.example.ui.theme.emeraldDark
import com.example.ui.theme.emeraldLight
import com.example.ui.theme.textMutedLight

/**
 * Only ideas in savedIds are shown, while likedIdeaIds is handed unchanged to every row so each
 * can mark its own like state.
 */
@Composable
fun SavedIdeasScreen(
    ideas: List<SourcingIdea>,
    savedIds: Set<String>,
    lang: AppLanguage,
    likedIdeaIds: Set<String>,
    onIdeaClick: (SourcingIdea) -> Unit,
    onLikeIdea: (String) -> Unit,
    onBookmarkIdea: (String) -> Unit
) {
    // The LazyColumn builder block is not a composable scope, so the composition local is read
    // once here and passed to each row.
    val ctx = LocalContext.current
    // The filter keeps the order of ideas and reruns on every recomposition; for example ids a, b,
    // c with savedIds {c, a} give rows a then c, and saved ids with no matching idea are simply
    // dropped.
    val savedIdeas = ideas.filter { it.displayId in savedIds }

    // The 80dp bottom content padding lets the last row scroll that far above the bottom edge.
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        contentPadding = PaddingValues(bottom = 80.dp)
    ) {
        // The header is a lazy item of its own, so it scrolls away with the list instead of
        // staying pinned.
        item {
            // Header Badge
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(16.dp))
                    .background(emeraldLight)
                    .padding(horizontal = 10.dp, vertical = 4.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Any language other than BN falls back to English, the same rule every string on
                // this screen uses.
                Text(
                    if (lang == AppLanguage.BN) "সংরক্ষিত তালিকা • বুকমার্ক" else "Saved List • Bookmarks",
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.primary,
                    maxLines = 1
                )
            }
            Spacer(Modifier.height(8.dp))
            Text(
                if (lang == AppLanguage.BN) "আপনার পছন্দের সোর্সিং আইডিয়া" else "Your Saved Sourcing Ideas",
                fontSize = 20.sp,
                fontWeight = FontWeight.ExtraBold
            )
            Spacer(Modifier.height(4.dp))
            Text(
                if (lang == AppLanguage.BN) "পরবর্তীতে মোকামে যাওয়ার সময় দ্রুত দর ও ঠিকানা দেখতে এখানে সংরক্ষণ রাখুন।" else "Keep your favorite wholesale market addresses and price margins bookmarked here for quick reference.",
                fontSize = 12.sp,
                color = textMutedLight
            )
            Spacer(Modifier.height(16.dp))
        }

        // The header is always shown, and this branch picks between a single placeholder item and
        // the per-idea rows.
        if (savedIdeas.isEmpty()) {
            item {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.3f))
                ) {
                    Column(
                        modifier = Modifier.fillMaxWidth().padding(32.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // A null contentDescription marks the icon as decorative, so screen
                        // readers skip it.
                        Icon(Icons.Outlined.BookmarkBorder, null, modifier = Modifier.size(40.dp), tint = textMutedLight)
                        Spacer(Modifier.height(10.dp))
                        Text(
                            if (lang == AppLanguage.BN) "এখনও কোনো আইডিয়া সংরক্ষণ করা হয়নি" else "No Saved Ideas Yet",
                            fontWeight = FontWeight.Bold,
                            fontSize = 14.sp
                        )
                        Text(
                            if (lang == AppLanguage.BN) "হোম বা এক্সপ্লোর থেকে বুকমার্ক আইকনে চাপ দিয়ে সংরক্ষণ করুন।" else "Tap the bookmark icon on any idea card in Home or Explore to save it.",
                            fontSize = 12.sp,
                            color = textMutedLight
                        )
                    }
                }
            }
        } else {
            // Keying rows by displayId keeps each row's state with its idea when bookmarks are
            // added or removed. Like and bookmark send only the id up, while a click sends the
            // whole idea.
            items(savedIdeas, key = { it.displayId }) { item ->
                SavedIdeaItem(
                    idea = item,
                    likedIds = likedIdeaIds,
                    lang = lang,
                    onClick = { onIdeaClick(item) },
                    onBookmark = { onBookmarkIdea(item.displayId) },
                    onLike = { onLikeIdea(item.displayId) },
                    ctx = ctx
                )
            }
        }
    }
}

/**
 * One saved idea as a row card: thumbnail, title, place (a tap opens the map), prices and margin,
 * then like, a filled bookmark that un-saves, and share.
 */
@Composable
private fun SavedIdeaItem(
    idea: SourcingIdea,
    likedIds: Set<String>,
    lang: AppLanguage,
    onClick: () -> Unit,
    onBookmark: () -> Unit,
    onLike: () -> Unit,
    ctx: Context
) {
    Card(modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp).clickable(onClick = onClick)) {
        Row(modifier = Modifier.padding(10.dp)) {
            SubcomposeAsyncImage(
                model = idea.displayImageUrl,
                contentDescription = idea.title,
                loading = AppComponentSlots.loadingPlaceholder,
                error = AppComponentSlots.errorPlaceholder,
                contentScale = ContentScale.Crop,
                modifier = Modifier.size(72.dp).clip(RoundedCornerShape(8.dp))
            )
            Spacer(Modifier.width(10.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(idea.title, fontSize = 14.sp, fontWeight = FontWeight.Bold, maxLines = 2)
                Text(
                    "${AppStrings.translateDistrict(idea.district, lang)}, ${idea.exactLocation}",
                    fontSize = 11.sp, color = textMutedLight, maxLines = 1,
                    modifier = Modifier.clickable(onClick = OpenMapClick(idea, ctx) { onClick() })
                )
                Text(
                    "${priceRange(idea.wholesalePrice, idea.wholesalePriceMax, idea.wholesalePriceText)} → " +
                        "${priceRange(idea.retailPrice, idea.retailPriceMax, idea.retailPriceText)} • " +
                        "${AppStrings.get("profit_margin", lang)} ৳${idea.calculatedMargin.toInt()}",
                    fontSize = 11.sp, color = emeraldDark
                )
                Row {
                    IconButton(onClick = onLike) {
                        Icon(if (idea.displayId in likedIds) Icons.Filled.ThumbUp else Icons.Outlined.ThumbUp, "Like", tint = emeraldDark)
                    }
                    IconButton(onClick = onBookmark) { Icon(Icons.Filled.Bookmark, "Bookmark", tint = emeraldDark) }
                    IconButton(onClick = { UrlHelper.shareIdea(ctx, idea) }) {
                        Icon(Icons.Default.Share, "Share", tint = emeraldDark)
                    }
                }
            }
        }
    }
}
