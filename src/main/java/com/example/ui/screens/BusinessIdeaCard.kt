/*
 * The idea card of the home, explore and profile lists: image, category and profit badges, title,
 * a location line that opens the map, prices with the estimated margin, the author, and the like,
 * bookmark, share and details actions. It holds no state; every tap goes to a callback.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.material.icons.outlined.ThumbUp
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import com.example.ui.components.AuthorAvatar
import com.example.ui.components.AppComponentSlots
import com.example.ui.theme.amberAccent
import com.example.ui.theme.emeraldDark
import com.example.ui.theme.emeraldLight
import com.example.ui.theme.textMutedLight

/** "৳min" or "৳min–max", or the given text when the idea states its price in words. */
internal fun priceRange(min: Double, max: Double, text: String): String = when {
    text.isNotBlank() && min <= 0.0 -> text
    max > min -> "৳${min.toInt()}–${max.toInt()}"
    else -> "৳${min.toInt()}"
}

/** The profit badge text for "high", "medium" or anything else (low). */
internal fun profitLabel(profitPotential: String, lang: AppLanguage): String =
    AppStrings.get(when (profitPotential) { "high" -> "high_profit"; "medium" -> "medium_profit"; else -> "low_profit" }, lang)

/** A small rounded badge. */
@Composable
internal fun IdeaBadge(text: String, color: androidx.compose.ui.graphics.Color, background: androidx.compose.ui.graphics.Color) {
    Box(modifier = Modifier.clip(RoundedCornerShape(6.dp)).background(background).padding(horizontal = 8.dp, vertical = 3.dp)) {
        Text(text, color = color, fontSize = 10.sp, fontWeight = FontWeight.Bold, maxLines = 1)
    }
}

@Composable
fun BusinessIdeaCard(
    idea: SourcingIdea,
    isLiked: Boolean,
    isBookmarked: Boolean,
    lang: AppLanguage,
    onClick: () -> Unit,
    onBookmark: () -> Unit,
    onLike: () -> Unit,
    onShare: () -> Unit,
    onAuthorClick: () -> Unit
) {
    val context = LocalContext.current
    Card(modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp).clickable(onClick = onClick)) {
        SubcomposeAsyncImage(
            model = idea.displayImageUrl,
            contentDescription = idea.title,
            loading = AppComponentSlots.loadingPlaceholder,
            error = AppComponentSlots.errorPlaceholder,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxWidth().height(150.dp)
        )
        Column(modifier = Modifier.padding(12.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                IdeaBadge(AppStrings.translateCategory(idea.category, lang), emeraldDark, emeraldLight)
                IdeaBadge(profitLabel(idea.profitPotential, lang), amberAccent, amberAccent.copy(alpha = 0.12f))
            }
            Spacer(Modifier.height(6.dp))
            Text(idea.title, fontSize = 15.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurface)
            // A tap on the place opens the map app; without one it opens the idea instead.
            Row(
                modifier = Modifier.clickable(onClick = OpenMapClick(idea, context) { onClick() }).padding(vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(Icons.Default.LocationOn, contentDescription = null, modifier = Modifier.size(14.dp), tint = emeraldDark)
                Text(
                    listOf(AppStrings.translateDistrict(idea.district, lang), idea.effectiveArea, idea.exactLocation)
                        .filter { it.isNotBlank() }.joinToString(", "),
                    fontSize = 11.sp, color = textMutedLight, maxLines = 1
                )
            }
            Text(
                "${AppStrings.get("wholesale_price", lang)}: ${priceRange(idea.wholesalePrice, idea.wholesalePriceMax, idea.wholesalePriceText)} • " +
                    "${AppStrings.get("retail_price", lang)}: ${priceRange(idea.retailPrice, idea.retailPriceMax, idea.retailPriceText)} " +
                    AppStrings.translateUnit(idea.unit, lang),
                fontSize = 12.sp
            )
            Text(
                "${AppStrings.get("profit_margin", lang)}: ৳${idea.calculatedMargin.toInt()} (${idea.calculatedMarginPercent.toInt()}%)",
                fontSize = 12.sp, fontWeight = FontWeight.Bold, color = emeraldDark
            )
            Spacer(Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Row(modifier = Modifier.weight(1f).clickable(onClick = onAuthorClick), verticalAlignment = Alignment.CenterVertically) {
                    AuthorAvatar(idea.authorDisplayName, idea.effectiveAuthorAvatar, 24.dp, 11.sp)
                    Spacer(Modifier.width(6.dp))
                    Text(idea.authorDisplayName, fontSize = 11.sp, maxLines = 1)
                }
                IconButton(onClick = onLike) {
                    Icon(if (isLiked) Icons.Filled.ThumbUp else Icons.Outlined.ThumbUp, contentDescription = "Like", tint = emeraldDark)
                }
                Text("${idea.effectiveLikesCount}", fontSize = 11.sp)
                IconButton(onClick = onBookmark) {
                    Icon(if (isBookmarked) Icons.Filled.Bookmark else Icons.Outlined.BookmarkBorder, contentDescription = "Bookmark", tint = emeraldDark)
                }
                IconButton(onClick = onShare) {
                    Icon(Icons.Default.Share, contentDescription = "Share", tint = emeraldDark)
                }
            }
            TextButton(onClick = onClick, modifier = Modifier.align(Alignment.End)) {
                Text(AppStrings.get("details_btn", lang), fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}
