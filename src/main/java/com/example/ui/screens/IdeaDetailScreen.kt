/*
 * The idea detail screen: the idea's image, badges, author, prices, place with its map preview,
 * description, like and dislike, and the comment thread with replies, comment likes and deletes.
 * Every action goes to a suspend callback run in the screen's scope; the idea itself, with its
 * counts and comments, comes from the caller, so changes show when the caller passes the new copy.
 * Below the screen are the private icon composables for the comment and reply actions. Send icons
 * use the auto-mirrored Send glyph tinted white, and delete icons use DeleteOutline tinted
 * dangerRed. Each sets its own fixed size in dp.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.ThumbDown
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.material.icons.outlined.ThumbDown
import androidx.compose.material.icons.outlined.ThumbUp
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.SubcomposeAsyncImage
import com.example.core.localization.AppLanguage
import com.example.core.localization.AppStrings
import com.example.core.model.CommentItem
import com.example.core.model.SourcingIdea
import com.example.core.model.UserProfile
import com.example.core.model.totalCommentsAndRepliesCount
import com.example.core.utils.UrlHelper
import com.example.ui.components.AuthorAvatar
import com.example.ui.components.AppComponentSlots
import com.example.ui.components.SourcingLocationMapPreview
import com.example.ui.theme.amberAccent
import com.example.ui.theme.dangerRed
import com.example.ui.theme.emeraldDark
import com.example.ui.theme.emeraldLight
import com.example.ui.theme.textMutedLight
import kotlinx.coroutines.launch

/**
 * LaunchedEffect(displayId) runs onRefresh once per idea shown. The comment and reply callbacks
 * also throw when the user is signed out, so their launches are wrapped in runCatching.
 */
@Composable
fun IdeaDetailScreen(
    idea: SourcingIdea,
    lang: AppLanguage,
    currentUser: UserProfile?,
    isLiked: Boolean,
    isDisliked: Boolean,
    isBookmarked: Boolean,
    relatedIdeas: List<SourcingIdea>,
    onBack: () -> Unit,
    onToggleLike: suspend () -> Unit,
    onToggleDislike: suspend () -> Unit,
    onBookmark: () -> Unit,
    onAddComment: suspend (String) -> CommentItem,
    onReplyComment: suspend (parentId: String, parentAuthorId: String?, parentAuthorName: String, text: String) -> CommentItem,
    onDeleteComment: suspend (String) -> Unit,
    onLikeComment: suspend (String) -> Unit,
    onIdeaClick: (SourcingIdea) -> Unit,
    onAuthorClick: (String, String, String?) -> Unit,
    onRefresh: suspend () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var commentText by remember { mutableStateOf("") }
    val isSubmittingComment = remember { mutableStateOf(false) }

    LaunchedEffect(idea.displayId) { onRefresh() }

    LazyColumn(modifier = Modifier.fillMaxSize().testTag("idea_detail_screen")) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
                Spacer(Modifier.weight(1f))
                IconButton(onClick = { UrlHelper.shareIdea(context, idea) }) { Icon(Icons.Default.Share, contentDescription = "Share") }
                IconButton(onClick = onBookmark) {
                    Icon(if (isBookmarked) Icons.Filled.Bookmark else Icons.Outlined.BookmarkBorder, contentDescription = "Bookmark", tint = emeraldDark)
                }
            }
            SubcomposeAsyncImage(
                model = idea.displayImageUrl,
                contentDescription = idea.title,
                loading = AppComponentSlots.loadingPlaceholder,
                error = AppComponentSlots.errorPlaceholder,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxWidth().height(200.dp)
            )
        }
        item {
            Column(modifier = Modifier.padding(16.dp)) {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    IdeaBadge(AppStrings.translateCategory(idea.category, lang), emeraldDark, emeraldLight)
                    IdeaBadge(profitLabel(idea.profitPotential, lang), amberAccent, amberAccent.copy(alpha = 0.12f))
                }
                Spacer(Modifier.height(8.dp))
                Text(idea.title, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
                if (idea.status == "pending") PendingApprovalNotice(lang).Content()
                Spacer(Modifier.height(8.dp))
                Row(
                    modifier = Modifier.clickable { onAuthorClick(idea.effectiveAuthorId, idea.authorDisplayName, idea.effectiveAuthorAvatar) },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    AuthorAvatar(idea.authorDisplayName, idea.effectiveAuthorAvatar, 32.dp, 13.sp)
                    Spacer(Modifier.width(8.dp))
                    Column {
                        Text(idea.authorDisplayName, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                        Text(idea.createdAt, fontSize = 10.sp, color = textMutedLight)
                    }
                }
                Spacer(Modifier.height(12.dp))
                Card(modifier = Modifier.fillMaxWidth()) {
                    Column(modifier = Modifier.padding(12.dp)) {
                        Text("${AppStrings.get("wholesale_price", lang)}: ${priceRange(idea.wholesalePrice, idea.wholesalePriceMax, idea.wholesalePriceText)} ${AppStrings.translateUnit(idea.unit, lang)}", fontSize = 13.sp)
                        Text("${AppStrings.get("retail_price", lang)}: ${priceRange(idea.retailPrice, idea.retailPriceMax, idea.retailPriceText)} ${AppStrings.translateUnit(idea.unit, lang)}", fontSize = 13.sp)
                        Text(
                            "${AppStrings.get("profit_margin", lang)}: ৳${idea.calculatedMargin.toInt()} (${idea.calculatedMarginPercent.toInt()}%)",
                            fontSize = 14.sp, fontWeight = FontWeight.Bold, color = emeraldDark
                        )
                    }
                }
                Spacer(Modifier.height(12.dp))
                Text(
                    listOf(AppStrings.translateDivision(idea.division, lang), AppStrings.translateDistrict(idea.district, lang), idea.effectiveArea, idea.exactLocation)
                        .filter { it.isNotBlank() }.joinToString(", "),
                    fontSize = 12.sp, color = textMutedLight
                )
                Spacer(Modifier.height(6.dp))
                // The map app opens on the place; when none can, there is nothing more to open.
                SourcingLocationMapPreview(idea, lang, onExpand = OpenMapClick(idea, context) {})
                Spacer(Modifier.height(12.dp))
                Text(idea.description, fontSize = 14.sp, lineHeight = 20.sp)
                if (idea.tags.isNotEmpty()) Text(idea.tags.joinToString("  ") { "#$it" }, fontSize = 12.sp, color = emeraldDark)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = { scope.launch { runToggleLike(onToggleLike) } }) {
                        Icon(if (isLiked) Icons.Filled.ThumbUp else Icons.Outlined.ThumbUp, contentDescription = "Like", tint = emeraldDark)
                    }
                    Text("${idea.effectiveLikesCount}", modifier = Modifier.testTag("likes_count"))
                    IconButton(onClick = { scope.launch { runToggleDislike(onToggleDislike) } }) {
                        Icon(if (isDisliked) Icons.Filled.ThumbDown else Icons.Outlined.ThumbDown, contentDescription = "Dislike", tint = dangerRed)
                    }
                    Text("${idea.dislikesCount}", modifier = Modifier.testTag("dislikes_count"))
                    Spacer(Modifier.width(16.dp))
                    Icon(Icons.Default.Visibility, contentDescription = null, modifier = Modifier.size(16.dp), tint = textMutedLight)
                    Text(" ${idea.effectiveViewsCount}", fontSize = 12.sp, color = textMutedLight)
                }
                Text(
                    (if (lang == AppLanguage.BN) "মন্তব্য" else "Comments") + " (${idea.comments.totalCommentsAndRepliesCount()})",
                    fontSize = 16.sp, fontWeight = FontWeight.Bold
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(
                        value = commentText,
                        onValueChange = { commentText = it },
                        modifier = Modifier.weight(1f).testTag("comment_input"),
                        placeholder = { Text(if (lang == AppLanguage.BN) "মন্তব্য লিখুন..." else "Write a comment...") }
                    )
                    IconButton(
                        onClick = {
                            val toSend = commentText.trim()
                            isSubmittingComment.value = true
                            commentText = ""
                            scope.launch { runCatching { submitComment(onAddComment, toSend, isSubmittingComment) } }
                        },
                        // A blank comment is never sent, nor a second one while the first is on its way.
                        enabled = commentText.isNotBlank() && !isSubmittingComment.value,
                        modifier = Modifier.clip(CircleShape).background(emeraldDark)
                    ) { SendCommentIcon() }
                }
            }
        }
        items(idea.comments, key = { it.displayId }) { comment ->
            Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp)) {
                CommentRow(comment, lang, currentUser, isReply = false,
                    onLike = { scope.launch { likeComment(onLikeComment, comment) } },
                    onDelete = { scope.launch { deleteComment(onDeleteComment, comment) } },
                    onReply = { text -> scope.launch { runCatching { onReplyComment(comment.displayId, comment.effectiveUserId, comment.displayAuthor, text) } } })
                for (reply in comment.replies) {
                    Column(modifier = Modifier.padding(start = 36.dp)) {
                        CommentRow(reply, lang, currentUser, isReply = true,
                            onLike = { scope.launch { likeReply(onLikeComment, reply) } },
                            onDelete = { scope.launch { deleteReply(onDeleteComment, reply) } },
                            onReply = null)
                    }
                }
            }
        }
        if (relatedIdeas.isNotEmpty()) item {
            Row(modifier = Modifier.horizontalScroll(rememberScrollState()).padding(16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                for (related in relatedIdeas) {
                    Card(modifier = Modifier.width(180.dp).clickable { onIdeaClick(related) }) {
                        Text(related.title, modifier = Modifier.padding(10.dp), fontSize = 12.sp, fontWeight = FontWeight.Bold, maxLines = 2)
                    }
                }
            }
        }
    }
}

/**
 * One comment or reply: author, date, text, its like, a reply field (comments only) and, for its
 * writer or an admin, the delete icon.
 */
@Composable
private fun CommentRow(
    comment: CommentItem,
    lang: AppLanguage,
    currentUser: UserProfile?,
    isReply: Boolean,
    onLike: () -> Unit,
    onDelete: () -> Unit,
    onReply: ((String) -> Unit)?
) {
    var replyOpen by remember { mutableStateOf(false) }
    var replyText by remember { mutableStateOf("") }
    Row(verticalAlignment = Alignment.Top) {
        AuthorAvatar(comment.displayAuthor, comment.displayAvatar, 28.dp, 12.sp)
        Spacer(Modifier.width(8.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(comment.displayAuthor, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            Text(comment.createdAt.orEmpty(), fontSize = 10.sp, color = textMutedLight)
            Text(comment.displayContent, fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurface)
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onLike) {
                    Icon(if (comment.likedByMe) Icons.Filled.ThumbUp else Icons.Outlined.ThumbUp, contentDescription = "Like Comment", modifier = Modifier.size(16.dp), tint = emeraldDark)
                }
                Text("${comment.likesCount}", fontSize = 11.sp)
                if (onReply != null) TextButton(onClick = { replyOpen = !replyOpen }) { Text(if (lang == AppLanguage.BN) "উত্তর দিন" else "Reply", fontSize = 11.sp) }
                if (currentUser != null && (comment.effectiveUserId == currentUser.id || currentUser.isAdmin)) {
                    IconButton(onClick = onDelete) { if (isReply) DeleteReplyIcon() else DeleteCommentIcon() }
                }
            }
            if (replyOpen && onReply != null) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(value = replyText, onValueChange = { replyText = it }, modifier = Modifier.weight(1f).testTag("reply_input"))
                    IconButton(
                        onClick = { onReply(replyText.trim()); replyText = ""; replyOpen = false },
                        enabled = replyText.isNotBlank(),
                        modifier = Modifier.clip(CircleShape).background(emeraldDark)
                    ) { SendReplyIcon() }
                }
            }
        }
    }
}

@Composable
private fun SendCommentIcon() {
    // Comment icons are 2 dp larger than the matching reply icons: send is 18 against 16, and
    // delete is 16 against 14.
    Icon(
        imageVector = Icons.AutoMirrored.Filled.Send,
        contentDescription = "Send Comment",
        modifier = Modifier.size(18.dp),
        tint = Color.White
    )
}

@Composable
private fun DeleteCommentIcon() {
    Icon(
        imageVector = Icons.Default.DeleteOutline,
        contentDescription = "Delete Comment",
        modifier = Modifier.size(16.dp),
        tint = dangerRed
    )
}

@Composable
private fun DeleteReplyIcon() {
    // The glyph and tint match DeleteCommentIcon, so only the size and the contentDescription tell
    // the reply action apart.
    Icon(
        imageVector = Icons.Default.DeleteOutline,
        contentDescription = "Delete Reply",
        modifier = Modifier.size(14.dp),
        tint = dangerRed
    )
}

@Composable
private fun SendReplyIcon() {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.Send,
        contentDescription = "Send Reply",
        modifier = Modifier.size(16.dp),
        tint = Color.White
    )
}
