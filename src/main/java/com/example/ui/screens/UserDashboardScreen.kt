/*
 * The user dashboard (My posts): the profile header with its edit dialog and logout, the user's
 * ideas and blogs with their status, edit and delete, and for an admin the pending ideas and blogs
 * to approve or reject. It also defines file-level composable lambdas that draw Material icons for
 * the icon slots of the dashboard's composables. Each lambda reads MaterialTheme only when it
 * runs, so a cached lambda still follows the current color scheme.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Article
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.example.core.localization.AppLanguage
import com.example.core.localization.AppStrings
import com.example.core.model.BlogItem
import com.example.core.model.SourcingIdea
import com.example.core.model.UserProfile
import com.example.ui.components.AppDestination
import com.example.ui.components.AuthorAvatar
import com.example.ui.theme.StatusApproved
import com.example.ui.theme.StatusPending
import com.example.ui.theme.StatusRejected

// ---------------------------------------------------------------------------
// Cached @Composable lambdas for icon slots.
// Declared at file scope → created once, never re-allocated on recomposition.
// ---------------------------------------------------------------------------

private val logoutIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Logout, "Logout", Modifier.size(16.dp), MaterialTheme.colorScheme.error)
}

/**
 * Null content description marks this icon as decorative, so accessibility services skip it; at
 * 14.dp it is smaller than the 16.dp logout icon.
 */
private val lightbulbIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Lightbulb, null, Modifier.size(14.dp))
}

private val articleIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Article, null, Modifier.size(14.dp))
}

/**
 * With no size modifier, Icon uses its default 24.dp size.
 */
private val deleteIdeaIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Warning, null, tint = MaterialTheme.colorScheme.error)
}

private val deleteBlogIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Warning, null, tint = MaterialTheme.colorScheme.error)
}

/**
 * Same size and error tint as the warning icons, so swapping between them changes only the glyph.
 */
private val rejectIdeaIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Cancel, null, tint = MaterialTheme.colorScheme.error)
}

private val rejectBlogIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Cancel, null, tint = MaterialTheme.colorScheme.error)
}

/**
 * Holds only which tab, dialog and item is open; the lists come from the caller and every change
 * goes out through a callback, so an edit, delete or moderation shows once the caller's lists
 * change. The Approvals tab exists only for an admin.
 */
@Composable
fun UserDashboardScreen(
    user: UserProfile?,
    lang: AppLanguage,
    myIdeas: List<SourcingIdea>,
    myBlogs: List<BlogItem>,
    pendingIdeas: List<SourcingIdea>,
    pendingBlogs: List<BlogItem>,
    likedIdeaIds: Set<String>,
    savedIdeaIds: Set<String>,
    onNavigate: (AppDestination) -> Unit,
    onIdeaClick: (SourcingIdea) -> Unit,
    onBlogClick: (BlogItem) -> Unit,
    onLikeIdea: (String) -> Unit,
    onBookmarkIdea: (String) -> Unit,
    onUpdatePost: (postId: String, title: String, wholesalePrice: Double, retailPrice: Double, unit: String, desc: String, area: String, loc: String) -> Unit,
    onDeletePost: (String) -> Unit,
    onDeleteBlog: (String) -> Unit,
    onApproveIdea: (String) -> Unit,
    onRejectIdea: (String, String?) -> Unit,
    onApproveBlog: (String) -> Unit,
    onRejectBlog: (String, String?) -> Unit,
    onSaveProfile: (name: String, bio: String, district: String, division: String, area: String, phone: String, avatar: String) -> Unit,
    onMarkAllNotificationsRead: () -> Unit,
    onLoginClick: () -> Unit,
    onLogout: () -> Unit
) {
    if (user == null) {
        Card(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            Button(onClick = onLoginClick, modifier = Modifier.padding(20.dp)) { Text(AppStrings.loginOrRegister(lang)) }
        }
        return
    }
    val tab = remember { mutableStateOf(0) }
    val editingProfile = remember { mutableStateOf(false) }
    val postToEdit = remember { mutableStateOf<SourcingIdea?>(null) }
    val postToDelete = remember { mutableStateOf<SourcingIdea?>(null) }
    val blogToDelete = remember { mutableStateOf<BlogItem?>(null) }
    val ideaToReject = remember { mutableStateOf<SourcingIdea?>(null) }
    val blogToReject = remember { mutableStateOf<BlogItem?>(null) }
    val rejectReasonInput = remember { mutableStateOf("") }

    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
        Text(AppStrings.userDashboard(lang), fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
        Row(verticalAlignment = Alignment.CenterVertically) {
            AuthorAvatar(user.name, user.effectiveAvatar, 56.dp, 22.sp)
            Spacer(Modifier.width(12.dp))
            Column {
                Text(user.name, fontWeight = FontWeight.Bold)
                Text(user.email, fontSize = 12.sp)
                Text("${user.role} • ${AppStrings.translateDistrict(user.district, lang)}", fontSize = 12.sp)
                if (user.bio.isNotBlank()) Text(user.bio, fontSize = 12.sp)
            }
        }
        if (user.isBlocked) Text("⚠ ${user.restrictedReason}", color = MaterialTheme.colorScheme.error)
        Text(if (lang == AppLanguage.BN) "আইডিয়া: ${myIdeas.size} • ব্লগ: ${myBlogs.size}" else "Ideas: ${myIdeas.size} • Blogs: ${myBlogs.size}", fontSize = 12.sp)
        Row {
            TextButton(onClick = { editingProfile.value = true }) { Text(if (lang == AppLanguage.BN) "প্রোফাইল এডিট" else "Edit Profile") }
            TextButton(onClick = onMarkAllNotificationsRead) { Text(if (lang == AppLanguage.BN) "সব নোটিফিকেশন পঠিত" else "Mark all read") }
            TextButton(onClick = onLogout) {
                logoutIcon()
                Text(AppStrings.logout(lang), color = MaterialTheme.colorScheme.error)
            }
        }
        TabRow(selectedTabIndex = tab.value) {
            Tab(selected = tab.value == 0, onClick = { tab.value = 0 }, icon = lightbulbIcon, text = { Text(AppStrings.myPosts(lang)) })
            Tab(selected = tab.value == 1, onClick = { tab.value = 1 }, icon = articleIcon, text = { Text(if (lang == AppLanguage.BN) "আমার ব্লগ" else "My Blogs") })
            if (user.isAdmin) Tab(selected = tab.value == 2, onClick = { tab.value = 2 }, text = { Text(if (lang == AppLanguage.BN) "অনুমোদন" else "Approvals") })
        }
        when (tab.value) {
            0 -> {
                if (myIdeas.isEmpty()) Button(onClick = { onNavigate(AppDestination.CREATE_POST) }) { Text(AppStrings.shareIdea(lang)) }
                for (idea in myIdeas) {
                    Card(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable(onClick = IdeaClickAction(onIdeaClick, idea))) {
                        Column(modifier = Modifier.padding(12.dp)) {
                            Text(idea.title, fontWeight = FontWeight.Bold)
                            val (badgeLabel, badgeTextColor) = when (idea.status) {
                                "rejected" -> (if (lang == AppLanguage.BN) "✕ বাতিল" else "✕ Rejected") to StatusRejected
                                "pending" -> (if (lang == AppLanguage.BN) "⏳ পর্যালোচনায়" else "⏳ Pending") to StatusPending
                                else -> (if (lang == AppLanguage.BN) "✓ অনুমোদিত" else "✓ Approved") to StatusApproved
                            }
                            BadgeLabelText(badgeLabel, badgeTextColor).Content()
                            if (idea.status == "rejected" && !idea.rejectionReason.isNullOrBlank()) Text((if (lang == AppLanguage.BN) "কারণ: " else "Reason: ") + idea.rejectionReason, color = StatusRejected, fontSize = 12.sp)
                            if (idea.status == "pending") PendingApprovalNotice(lang).Content()
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                IconButton(onClick = { onLikeIdea(idea.displayId) }) { Icon(if (idea.displayId in likedIdeaIds) Icons.Default.Favorite else Icons.Default.FavoriteBorder, null) }
                                IconButton(onClick = { onBookmarkIdea(idea.displayId) }) { Icon(if (idea.displayId in savedIdeaIds) Icons.Default.Bookmark else Icons.Default.BookmarkBorder, null) }
                                TextButton(onClick = { postToEdit.value = idea }) { Text(if (lang == AppLanguage.BN) "এডিট" else "Edit") }
                                TextButton(onClick = { postToDelete.value = idea }) { Text(if (lang == AppLanguage.BN) "মুছুন" else "Delete", color = MaterialTheme.colorScheme.error) }
                            }
                        }
                    }
                }
            }
            1 -> {
                if (myBlogs.isEmpty()) Button(onClick = { onNavigate(AppDestination.CREATE_POST) }) { Text(AppStrings.get("write_blog", lang)) }
                for (blog in myBlogs) {
                    Card(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable { onBlogClick(blog) }) {
                        Column {
                            BlogCardContent(blog, lang)
                            BlogStatusLabel(lang, blog).invoke()
                            if (blog.status == "rejected" && !blog.rejectionReason.isNullOrBlank()) Text((if (lang == AppLanguage.BN) "কারণ: " else "Reason: ") + blog.rejectionReason, color = StatusRejected, fontSize = 12.sp, modifier = Modifier.padding(horizontal = 8.dp))
                            if (blog.status == "pending") BlogPendingNotice(lang).invoke()
                            TextButton(onClick = DeleteBlogAction(blog, blogToDelete)) { with(DeleteBlogLabel(lang)) { invoke() } }
                        }
                    }
                }
            }
            else -> {
                for (idea in pendingIdeas) {
                    Card(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                        Column(modifier = Modifier.padding(12.dp)) {
                            NeedsApprovalLabel(lang).invoke()
                            Text(idea.title, fontWeight = FontWeight.Bold)
                            Text(idea.authorDisplayName, fontSize = 12.sp)
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                Button(onClick = ApproveIdeaAction(onApproveIdea, idea)) { with(ApproveButtonContent(lang)) { Content() } }
                                OutlinedButton(onClick = RejectIdeaOnClick(idea, ideaToReject, rejectReasonInput)) { with(RejectIdeaButtonLabel(lang)) { Content() } }
                            }
                        }
                    }
                }
                for (blog in pendingBlogs) {
                    Card(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                        Column(modifier = Modifier.padding(12.dp)) {
                            NeedsApprovalBadge(lang).Content()
                            Text(blog.title, fontWeight = FontWeight.Bold)
                            Text(blog.authorDisplayName, fontSize = 12.sp)
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                Button(onClick = ApproveBlogOnClick(onApproveBlog, blog)) { with(ApproveLabel(lang)) { invoke() } }
                                OutlinedButton(onClick = RejectBlogOnClick(blog, blogToReject, rejectReasonInput)) { with(RejectBlogButtonLabel(lang)) { Content() } }
                            }
                        }
                    }
                }
            }
        }
    }

    if (editingProfile.value) {
        val fields = remember { listOf(user.name, user.bio, user.district, user.division, user.area, user.phone, user.avatar).map { mutableStateOf(it) } }
        val labels = if (lang == AppLanguage.BN) listOf("নাম", "বায়ো", "জেলা", "বিভাগ", "এলাকা", "ফোন", "ছবির URL") else listOf("Name", "Bio", "District", "Division", "Area", "Phone", "Avatar URL")
        AlertDialog(
            onDismissRequest = { editingProfile.value = false },
            title = { Text(if (lang == AppLanguage.BN) "প্রোফাইল এডিট" else "Edit Profile") },
            text = { Column { fields.forEachIndexed { i, f -> DashboardField(f, labels[i]) } } },
            confirmButton = {
                TextButton(onClick = {
                    editingProfile.value = false
                    onSaveProfile(fields[0].value, fields[1].value, fields[2].value, fields[3].value, fields[4].value, fields[5].value, fields[6].value)
                }) { Text(if (lang == AppLanguage.BN) "সংরক্ষণ" else "Save") }
            }
        )
    }
    postToEdit.value?.let { idea ->
        val fields = remember(idea) { listOf(idea.title, idea.wholesalePrice.toString(), idea.retailPrice.toString(), idea.unit, idea.description, idea.effectiveArea, idea.exactLocation).map { mutableStateOf(it) } }
        val labels = if (lang == AppLanguage.BN) listOf("শিরোনাম", AppStrings.get("wholesale_price", lang), AppStrings.get("retail_price", lang), "একক", "বিবরণ", "এলাকা", "সঠিক ঠিকানা") else listOf("Title", AppStrings.get("wholesale_price", lang), AppStrings.get("retail_price", lang), "Unit", "Description", "Area", "Exact Location")
        AlertDialog(
            onDismissRequest = { postToEdit.value = null },
            title = { Text(if (lang == AppLanguage.BN) "আইডিয়া এডিট" else "Edit Idea") },
            text = { Column { fields.forEachIndexed { i, f -> DashboardField(f, labels[i]) } } },
            confirmButton = {
                TextButton(onClick = {
                    postToEdit.value = null
                    onUpdatePost(idea.displayId, fields[0].value, fields[1].value.toDoubleOrNull() ?: idea.wholesalePrice, fields[2].value.toDoubleOrNull() ?: idea.retailPrice, fields[3].value, fields[4].value, fields[5].value, fields[6].value)
                }) { Text(if (lang == AppLanguage.BN) "সংরক্ষণ" else "Save") }
            }
        )
    }
    postToDelete.value?.let { idea ->
        ConfirmDialog(deleteIdeaIcon, if (lang == AppLanguage.BN) "আইডিয়াটি মুছবেন?" else "Delete this idea?", lang, { postToDelete.value = null }) { onDeletePost(idea.displayId) }
    }
    blogToDelete.value?.let { blog ->
        ConfirmDialog(deleteBlogIcon, if (lang == AppLanguage.BN) "ব্লগটি মুছবেন?" else "Delete this blog?", lang, { blogToDelete.value = null }) { onDeleteBlog(blog.effectiveSlug) }
    }
    ideaToReject.value?.let { idea ->
        ConfirmDialog(rejectIdeaIcon, if (lang == AppLanguage.BN) "আইডিয়া বাতিলের কারণ" else "Reason for rejecting the idea", lang, { ideaToReject.value = null }, rejectReasonInput) { onRejectIdea(idea.displayId, rejectReasonInput.value) }
    }
    blogToReject.value?.let { blog ->
        ConfirmDialog(rejectBlogIcon, if (lang == AppLanguage.BN) "ব্লগ বাতিলের কারণ" else "Reason for rejecting the blog", lang, { blogToReject.value = null }, rejectReasonInput) { onRejectBlog(blog.effectiveSlug, rejectReasonInput.value) }
    }
}

// A confirm dialog for a delete or, with a reason field, a rejection; confirming also closes it
@Composable
private fun ConfirmDialog(icon: @Composable () -> Unit, title: String, lang: AppLanguage, onClose: () -> Unit, reason: MutableState<String>? = null, onConfirm: () -> Unit) {
    AlertDialog(
        onDismissRequest = onClose,
        icon = icon,
        title = { Text(title) },
        text = reason?.let { { DashboardField(it, if (lang == AppLanguage.BN) "কারণ" else "Reason") } },
        confirmButton = { TextButton(onClick = { onClose(); onConfirm() }) { Text(if (lang == AppLanguage.BN) "নিশ্চিত করুন" else "Confirm", color = MaterialTheme.colorScheme.error) } },
        dismissButton = { TextButton(onClick = onClose) { Text(if (lang == AppLanguage.BN) "না" else "Cancel") } }
    )
}

@Composable
private fun DashboardField(state: MutableState<String>, label: String) {
    OutlinedTextField(value = state.value, onValueChange = { state.value = it }, label = { Text(label) })
}
