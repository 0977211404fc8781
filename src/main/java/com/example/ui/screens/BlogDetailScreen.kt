/*
 * One blog in full: category, title, author, date, read time, views, excerpt and content, a like
 * button, and the comments with their replies. A comment can be liked and answered, and its
 * author or an admin can delete it. The screen reloads the blog from the server when it opens;
 * every action goes up through a suspend callback, and the caller passes the updated blog back in.
 */
package com.example.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.core.localization.AppLanguage
import com.example.core.localization.AppStrings
import com.example.core.model.BlogItem
import com.example.core.model.CommentItem
import com.example.core.model.UserProfile
import com.example.core.model.totalCommentsAndRepliesCount
import com.example.ui.components.AuthorAvatar
import com.example.ui.theme.dangerRed
import com.example.ui.theme.emeraldDark
import com.example.ui.theme.textMutedLight

import kotlinx.coroutines.launch

@Composable
fun BlogDetailScreen(
    blog: BlogItem,
    lang: AppLanguage,
    currentUser: UserProfile?,
    isLiked: Boolean,
    onBack: () -> Unit,
    onLikeClick: suspend () -> Unit,
    onAddComment: suspend (String) -> Unit,
    onReplyComment: suspend (parentId: String, parentAuthorId: String, parentAuthorName: String, text: String) -> Unit,
    onDeleteComment: suspend (String) -> Unit,
    onLikeComment: suspend (String) -> Unit,
    onAuthorClick: (String, String, String?) -> Unit,
    onRefresh: suspend () -> Unit
) {
    // Launches the like, comment-like and delete submits; it belongs to this screen's composition.
    val scope = rememberCoroutineScope()
    // Holds the new-comment text, which it shares with its SendRow; that row clears it on send.
    val commentText = remember { mutableStateOf("") }
    // SendRow sets this true on send and disables its button while it is true; the same holder is
    // handed to the submit object.
    val isSubmitting = remember { mutableStateOf(false) }
    // The comment whose reply field is open, if any.
    val replyTo = remember { mutableStateOf<CommentItem?>(null) }
    // Reply text and its flag are kept apart from the comment field, so a draft reply and a draft
    // comment don't overwrite each other.
    val replyText = remember { mutableStateOf("") }
    val isSubmittingReply = remember { mutableStateOf(false) }
    val isBn = lang == AppLanguage.BN

    // Keyed on the slug, so the refresh runs when the screen first composes and again only when a
    // different blog is shown, not on every recomposition or every updated blog passed in.
    LaunchedEffect(blog.effectiveSlug) { onRefresh() }

    // The header and each top-level comment are lazy items, so a long comment list composes only
    // what is on screen.
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
        contentPadding = PaddingValues(vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The whole header, from the back button to the new-comment field, is a single lazy item.
        item {
            TextButton(onClick = onBack) { Text("← " + AppStrings.blogAndGuide(lang)) }
            Text(AppStrings.translateCategory(blog.category, lang), color = emeraldDark, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            Text(blog.title, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            // Tapping the author row passes the author's id, display name and avatar to
            // onAuthorClick.
            Row(
                modifier = Modifier.padding(vertical = 8.dp).clickable {
                    onAuthorClick(blog.effectiveAuthorId, blog.authorDisplayName, blog.effectiveAuthorAvatar)
                },
                verticalAlignment = Alignment.CenterVertically
            ) {
                AuthorAvatar(blog.authorDisplayName, blog.effectiveAuthorAvatar, 36.dp, 14.sp)
                Spacer(Modifier.width(8.dp))
                Column {
                    Text(blog.authorDisplayName, fontWeight = FontWeight.Bold, fontSize = 13.sp)
                    Text(blog.authorDisplayRole, color = textMutedLight, fontSize = 11.sp)
                }
            }
            Text(
                "${blog.displayDate} · ${AppStrings.translateReadTime(blog.displayReadTime, lang)} · 👁 ${blog.effectiveViewsCount}",
                color = textMutedLight, fontSize = 11.sp
            )
            // Only the exact status "pending" shows the notice.
            if (blog.status == "pending") BlogPendingNotice(lang).invoke()
            Text(blog.excerpt, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(vertical = 8.dp))
            // Blank lines split the content into paragraphs, each its own Text with 8dp below it;
            // "A\n\nB" gives two texts.
            blog.content.split("\n\n").forEach { Text(it, lineHeight = 22.sp, modifier = Modifier.padding(bottom = 8.dp)) }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The icon and count come from isLiked and blog.likesCount as passed in. A tap
                // changes neither here; they change when the caller passes new values.
                IconButton(onClick = { scope.launch { BlogDetailLikeClick(onLikeClick).submit() } }) {
                    Icon(if (isLiked) Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder, contentDescription = "Like", tint = emeraldDark)
                }
                Text("${blog.likesCount}")
            }
            // The count includes replies as well as top-level comments.
            Text(
                (if (isBn) "মন্তব্য" else "Comments") + " (${blog.comments.totalCommentsAndRepliesCount()})",
                fontWeight = FontWeight.Bold, fontSize = 16.sp
            )
            // A new top-level comment goes through BlogDetailAddComment with the trimmed text and
            // the submitting flag.
            SendRow(commentText, if (isBn) "মন্তব্য লিখুন..." else "Write a comment...", "Send Comment", isSubmitting) { text ->
                BlogDetailAddComment(onAddComment, text, isSubmitting).submit()
            }
        }
        // Keys are each comment's displayId. LazyColumn needs them unique among its items, and
        // they keep each row's state with its comment when the list changes.
        items(blog.comments, key = { it.displayId }) { c ->
            Column {
                // Top-level comments are not indented. Tapping Reply on the comment whose field is
                // open closes it, and tapping another comment moves the field there.
                CommentRow(c, currentUser, lang, 0.dp,
                    onLike = { scope.launch { BlogDetailLikeComment(onLikeComment, c).submit() } },
                    onReply = { replyTo.value = if (replyTo.value?.displayId == c.displayId) null else c },
                    onDelete = { scope.launch { BlogDetailDeleteComment(onDeleteComment, c).submit() } }
                )
                // Replies are indented 32dp and get no reply action, so threads stay one level
                // deep; their delete goes through BlogDetailDeleteReply instead of
                // BlogDetailDeleteComment.
                c.replies.forEach { r ->
                    CommentRow(r, currentUser, lang, 32.dp,
                        onLike = { scope.launch { BlogDetailLikeComment(onLikeComment, r).submit() } },
                        onReply = null,
                        onDelete = { scope.launch { BlogDetailDeleteReply(onDeleteComment, r).submit() } }
                    )
                }
                // At most one reply field is open, placed right under the replies of the comment
                // it answers.
                if (replyTo.value?.displayId == c.displayId) {
                    // The parent's id, its user id (empty when it has none) and its author name go
                    // along with the text.
                    SendRow(replyText, if (isBn) "উত্তর লিখুন..." else "Write a reply...", "Send Reply", isSubmittingReply) { text ->
                        BlogDetailReplyComment(onReplyComment, c.displayId, c.effectiveUserId.orEmpty(), c.displayAuthor, text, isSubmittingReply).submit()
                        // Runs only after the reply submit returns, so the field stays open while
                        // the reply is being sent.
                        replyTo.value = null
                    }
                }
            }
        }
    }
}

/**
 * A text field with a send button; the button hands the trimmed text to [send], clears the field
 * and lets go of the focus.
 */
@Composable
private fun SendRow(text: MutableState<String>, placeholder: String, sendLabel: String, isSubmitting: MutableState<Boolean>, send: suspend (String) -> Unit) {
    // Each row has its own scope, and Compose cancels it when the row leaves the composition, for
    // example when the reply field closes.
    val scope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    Row(verticalAlignment = Alignment.CenterVertically) {
        OutlinedTextField(text.value, { text.value = it }, placeholder = { Text(placeholder) }, modifier = Modifier.weight(1f))
        // Enabled only for non-blank text while nothing is submitting, so input made only of
        // spaces can't be sent.
        IconButton(
            enabled = text.value.isNotBlank() && !isSubmitting.value,
            onClick = {
                val toSend = text.value.trim()
                text.value = ""
                isSubmitting.value = true
                focusManager.clearFocus()
                scope.launch { send(toSend) }
            }
        ) { Icon(Icons.AutoMirrored.Filled.Send, contentDescription = sendLabel, tint = emeraldDark) }
    }
}

/**
 * One comment or reply: avatar, author, date, text, and a like, reply and delete action. Delete
 * shows only to the comment's author and to admins; a null [onReply] hides the reply action.
 */
@Composable
private fun CommentRow(c: CommentItem, currentUser: UserProfile?, lang: AppLanguage, indent: androidx.compose.ui.unit.Dp, onLike: () -> Unit, onReply: (() -> Unit)?, onDelete: () -> Unit) {
    // The indent shifts the whole row, avatar included.
    Row(modifier = Modifier.fillMaxWidth().padding(start = indent, top = 6.dp)) {
        AuthorAvatar(c.displayAuthor, c.displayAvatar, 28.dp, 12.sp)
        Spacer(Modifier.width(8.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(c.displayAuthor, fontWeight = FontWeight.Bold, fontSize = 12.sp)
            // A missing date shows as an empty line.
            Text(c.createdAt.orEmpty(), color = textMutedLight, fontSize = 10.sp)
            Text(c.displayContent, fontSize = 13.sp)
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onLike) {
                    // The heart is filled when likedByMe is set, and the count beside it is shown
                    // as stored.
                    Icon(if (c.likedByMe) Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder, contentDescription = "Like Comment", tint = emeraldDark)
                }
                Text("${c.likesCount}", fontSize = 12.sp)
                if (onReply != null) {
                    TextButton(onClick = onReply) { Text(if (lang == AppLanguage.BN) "উত্তর দিন" else "Reply", fontSize = 12.sp) }
                }
                // Compares the comment's user id with the signed-in user's id. Signed-out users
                // never see delete, and admins see it on every comment.
                if (currentUser != null && (c.effectiveUserId == currentUser.id || currentUser.isAdmin)) {
                    IconButton(onClick = onDelete) { Icon(Icons.Default.DeleteOutline, contentDescription = "Delete Comment", tint = dangerRed) }
                }
            }
        }
    }
}
